/*
 * Runs only when the badgeit.host.mods property is exactly accessories,exposure,everycomp, and
 * drives each integration through the shared host. The Accessories test renders a worn red bag,
 * then has a badge checker report a match for a badge worn in the badge slot, not held. The Every
 * Compat test finds generated corkboards for an example wood, checks the modded-wood creative tab,
 * and places, pins, joins and breaks one. The Exposure test hangs a photograph on a tack and
 * checks which render types the corkboard renderer requests. The click and board helpers place
 * everything through the player's game mode, so the mod's own use handlers run.
 */
package teltero.badgeit.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

import io.wispforest.accessories.api.AccessoriesAPI;
import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.client.AccessoriesRendererRegistry;
import io.wispforest.accessories.api.slot.SlotReference;

import teltero.badgeit.TestHost;
import teltero.badgeit.badge.DataBadge;
import teltero.badgeit.block.checker.BadgeCheckerBlock;
import teltero.badgeit.block.checker.CheckResult;
import teltero.badgeit.block.corkboard.CorkboardBlockEntity;
import teltero.badgeit.block.corkboard.SheetKind;
import teltero.badgeit.compat.accessories.BadgeSlotRenderer;
import teltero.badgeit.init.ModBlockEntities;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModCreativeTabs;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.item.bag.BagContents;

import host.Host;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Runs in its own JVM with accessories, everycomp and exposure listed present (pom.xml); skipped elsewhere. */
@EnabledIfSystemProperty(named = "badgeit.host.mods", matches = "accessories,exposure,everycomp")
class CompatPresentTest {

    /** Right-click with the item in the main hand on the south face of pos, at the face's centre. */
    private static void click(Host host, BlockPos pos, ItemStack held, double z) {
        // Setting the main-hand stack on every call means each click uses exactly the stack passed
        // in; ItemStack.EMPTY gives a bare-hand use.
        host.player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The hit is centred in x and y on pos and always reports the south face; callers pick the
        // z offset, 1 for the wall's face and 1 + 1/16 for points on a board.
        host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + z), Direction.SOUTH, pos, false));
        host.flush();
    }

    /** A wall of stone at z 0 with a corkboard placed on it from the item, facing south. */
    private static CorkboardBlockEntity board(Host host, int x, Block block) {
        // Each board gets its own wall at y 64, z 0, and the tests pass distinct x values so their
        // boards never touch unless meant to.
        BlockPos wall = new BlockPos(x, 64, 0);
        host.server.overworld().setBlock(wall, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Clicking the wall's south face with the board item puts the board in the block south of
        // the wall, which is where its block entity is read back.
        click(host, wall, new ItemStack(block), 1);
        return (CorkboardBlockEntity) host.server.overworld().getBlockEntity(wall.relative(Direction.SOUTH));
    }

    @Test
    void accessoriesWearTheBagDrawItAndCountAWornBadge() {
        Host host = TestHost.get();
        host.player.getInventory().clearContent();
        // Using the bag from the hand must not equip it.
        assertFalse(AccessoriesAPI.getAccessory(ModItems.BADGE_BAG).canEquipFromUse(new ItemStack(ModItems.BADGE_BAG)));
        assertInstanceOf(BadgeSlotRenderer.class, AccessoriesRendererRegistry.getRenderer(ModItems.BADGE));

        ItemStack badge = new ItemStack(ModItems.BADGE);
        badge.set(ModDataComponents.DATA_BADGE, new DataBadge(ResourceLocation.fromNamespaceAndPath("badgeit", "founder"), Optional.empty()));
        ItemStack bag = new ItemStack(ModItems.BADGE_BAG);
        bag.set(ModDataComponents.BAG_COLOR, DyeColor.RED);
        bag.set(ModDataComponents.BAG_CONTENTS, BagContents.of(1, List.of(badge.copy())));
        List<RenderType> types = new ArrayList<>();
        // Records every render type requested, in order, and hands back a throwaway buffer, so the
        // assertions can see what was drawn without a real render target.
        MultiBufferSource buffers = type -> {
            types.add(type);
            return new MultiBufferSource.BufferSource().getBuffer(type);
        };
        // A humanoid model whose only part is an empty body part is all the bag renderer is given
        // to draw on.
        HumanoidModel<?> model = new HumanoidModel<>(new ModelPart(Map.of("body", new ModelPart(Map.of()))));
        // Full-bright light 0xF000F0, with zero for the overlay and the remaining animation
        // arguments.
        AccessoriesRendererRegistry.getRenderer(ModItems.BADGE_BAG).render(bag, new SlotReference(host.player, "belt", 0),
                new PoseStack(), model, buffers, 0xF000F0, 0, 0, 0, 0, 0, 0);
        // The first type requested must be the cutout type for the worn texture of the bag's
        // colour, red here.
        assertEquals(RenderType.entityCutoutNoCull(ResourceLocation.fromNamespaceAndPath("badgeit", "textures/entity/badge_bag_worn_red.png")), types.get(0));
        assertTrue(types.size() > 1, "the displayed badge is drawn on the pouch");

        ServerLevel level = host.server.overworld();
        BlockPos checker = new BlockPos(11000, 64, 10);
        level.setBlock(checker.relative(Direction.DOWN), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(checker, ModBlocks.BADGE_CHECKER.defaultBlockState(), Block.UPDATE_ALL);
        // The sneaking click hands the checker a copy of the badge; the later empty-handed click
        // still gives MATCH while the inventory is empty, so the match must come from the badge
        // worn in the badge slot.
        host.player.setShiftKeyDown(true);
        click(host, checker, badge.copy(), 0.5);
        host.player.setShiftKeyDown(false);
        AccessoriesCapability worn = AccessoriesCapability.get(host.player);
        // A non-null result from equip means the slot accepted the stack.
        assertNotNull(worn.equip("badge", badge));
        click(host, checker, ItemStack.EMPTY, 0.5);
        assertTrue(host.player.getInventory().isEmpty());
        assertEquals(CheckResult.MATCH, level.getBlockState(checker).getValue(BadgeCheckerBlock.RESULT));

        // The bag goes in Accessories' belt slot, where a badge is refused.
        assertNotNull(worn.equip("belt", bag));
        // A null result here means the belt slot refused the badge.
        assertNull(worn.equip("belt", badge.copy()));
    }

    @Test
    void everyCompatMakesCorkboardsForTheModdedWood() {
        Host host = TestHost.get();
        host.player.getInventory().clearContent();
        List<Block> boards = new ArrayList<>();
        // The generated boards are looked up under the everycomp namespace with the
        // bi/examplewoods/mywood_ prefix, natural first, then black, then white.
        for (String name : List.of("corkboard", "black_corkboard", "white_corkboard")) {
            boards.add(BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("everycomp", "bi/examplewoods/mywood_" + name)));
        }
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(ResourceLocation.fromNamespaceAndPath("badgeit", "modded_wood")));
        // The tab's contents are built with operator items off and no lookup provider, and must
        // then list exactly those three boards' items in the same order.
        ModCreativeTabs.MODDED_WOOD_TAB.buildContents(new CreativeModeTab.ItemDisplayParameters(false, null));
        assertEquals(boards.stream().map(Block::asItem).toList(),
                ModCreativeTabs.MODDED_WOOD_TAB.getDisplayItems().stream().map(ItemStack::getItem).toList());

        CorkboardBlockEntity natural = board(host, 11100, boards.get(0));
        // The red tack goes into the first board before the neighbour is placed, so the pin's
        // survival can be checked.
        click(host, natural.getBlockPos(), new ItemStack(ModItems.DRAWING_PINS.get(DyeColor.RED)), 1 + 1 / 16.0);
        // The neighbour joins the first board, changing its state: its block entity and pin stay.
        assertInstanceOf(CorkboardBlockEntity.class, board(host, 11101, boards.get(0)));
        // Reading the block entity back from the level after the join shows the same single pin is
        // still stored.
        assertEquals(1, ((CorkboardBlockEntity) host.server.overworld().getBlockEntity(natural.getBlockPos())).pins().size());

        // Broken, the board drops itself through the loot table copied from the oak board's.
        assertTrue(host.playerGameMode().destroyBlock(natural.getBlockPos()));
        assertTrue(host.server.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(natural.getBlockPos()).inflate(1)).stream()
                .anyMatch(e -> e.getItem().is(boards.get(0).asItem())));
    }

    @Test
    void aPhotographHangsOnATackAndExposureDrawsIt() {
        Host host = TestHost.get();
        host.player.getInventory().clearContent();
        // The vanilla oak board from the mod's own CORKBOARDS map, not a generated one.
        CorkboardBlockEntity board = board(host, 11200, ModBlocks.CORKBOARDS.get("oak_corkboard"));
        click(host, board.getBlockPos(), new ItemStack(ModItems.DRAWING_PINS.get(DyeColor.BLUE)), 1 + 1 / 16.0);
        ItemStack photo = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("exposure", "photograph")));
        click(host, board.getBlockPos(), photo, 1 + 1 / 16.0);
        // The photo hangs on the tack, the first and only pin, and its stack must be classed as a
        // photo sheet.
        ItemStack sheet = board.pins().get(0).sheet().orElseThrow();
        assertEquals(SheetKind.PHOTO, SheetKind.of(sheet));

        // One tick carries the server board to the client level, which is the copy the renderer
        // draws.
        host.tick();
        CorkboardBlockEntity shown = (CorkboardBlockEntity) host.client.level.getBlockEntity(board.getBlockPos());
        @SuppressWarnings("unchecked")
        BlockEntityRenderer<CorkboardBlockEntity> renderer = (BlockEntityRenderer<CorkboardBlockEntity>) host.renderers
                .getBlockEntityRenderers().get(ModBlockEntities.CORKBOARD).create(new BlockEntityRendererProvider.Context());
        List<RenderType> types = new ArrayList<>();
        renderer.render(shown, 0, new PoseStack(), type -> {
            types.add(type);
            return new MultiBufferSource.BufferSource().getBuffer(type);
        }, 0xF000F0, 0);
        // The photograph must be drawn with the text render type keyed by exposure:photograph and
        // not over the vanilla map background; the failure message lists the recorded types.
        assertTrue(types.contains(RenderType.text(ResourceLocation.fromNamespaceAndPath("exposure", "photograph"))), types.toString());
        assertFalse(types.contains(RenderType.text(ResourceLocation.withDefaultNamespace("textures/map/map_background.png"))));
    }
}
