/*
 * Drives the badge forge end to end through a live host. Each test places a station on stone,
 * loads a blueprint whose design is registered in BadgeDesignDatabase and fills material slots,
 * then reads the plan, the result slot and the database. Clicks go through the open
 * BadgeForgeScreen at screen coordinates, so they take the same client-to-server path as the
 * mouse. setItem calls on the block entity act on the server, so the client menu only reflects
 * them after host.flush(). Menu slot 0 holds the blueprint, slots from 1 hold materials, RESULT is
 * the output and 66 to 101 are the player's inventory.
 */
package teltero.badgeit.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import teltero.badgeit.TestHost;
import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.BadgeStyle;
import teltero.badgeit.badge.ColourSpec;
import teltero.badgeit.badge.MainPick;
import teltero.badgeit.badge.PlayerRef;
import teltero.badgeit.badge.SubPartPick;
import teltero.badgeit.badge.db.BadgeDesignDatabase;
import teltero.badgeit.badge.db.DesignRecord;
import teltero.badgeit.block.forge.BadgeForgeBlockEntity;
import teltero.badgeit.block.forge.BadgeForgeMenu;
import teltero.badgeit.block.forge.BadgeForgePlan.ForgeStatus;
import teltero.badgeit.client.screen.forge.BadgeForgeScreen;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;

import host.Host;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

class ForgeTest {
    /**
     * Menu index of the output slot, just before the player inventory slots that inv() maps to 66
     * to 101.
     */
    private static final int RESULT = 65;

    /**
     * Builds an id in the mod's namespace; for example id("round") is badgeit:round.
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("badgeit", path);
    }

    /** Iron round with a gold gem inset (emerald accent) and a red ribbon: iron, gold, emerald and one dye. */
    static BadgeLook look() {
        // The plan lists one material kind per entry here, main material first, so forge slots 1
        // to 4 take iron, gold, emerald and red dye in the tests below.
        return new BadgeLook(id("round"), new MainPick(id("round"), 1, id("iron")), List.of(
                SubPartPick.withAccent(id("gem_inset"), 1, ColourSpec.metal(id("gold")), 1, ColourSpec.gem(id("emerald"))),
                SubPartPick.plain(id("ribbon"), 1, ColourSpec.dye(0xB02E26))));
    }

    /**
     * The design rides on the BADGE_DESIGN data component, which the forge reads from the stack in
     * slot 0.
     */
    static ItemStack blueprint(BadgeDesign design) {
        ItemStack stack = new ItemStack(ModItems.BLUEPRINT);
        stack.set(ModDataComponents.BADGE_DESIGN, design);
        return stack;
    }

    /** A clean survival player holding the station, which is placed on stone at x; the forge menu opened by a right-click. */
    static BlockPos placeForge(Host host, int x) {
        TestHost.fresh(GameType.SURVIVAL);
        host.player.setPos(x + 0.5, 64, 2.5);
        // Each test passes its own x (5000, 5010, 5020, 5030), so stations and the item drops
        // searched for near them stay apart.
        BlockPos stone = new BlockPos(x, 63, 0);
        host.server.overworld().setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        // Clears the block above the stone so the station can go there; the assertion below fails
        // if placement did not happen.
        host.server.overworld().setBlockAndUpdate(stone.above(), Blocks.AIR.defaultBlockState());
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.MANUFACTURING_STATION));
        // Places the station by using the held item on the stone's top face, the same server path
        // a right-click takes.
        host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(stone), Direction.UP, stone, false));
        host.flush();
        assertTrue(host.server.overworld().getBlockState(stone.above()).is(ModBlocks.MANUFACTURING_STATION));
        // Returns the station's position with no menu open yet; open() does that.
        return stone.above();
    }

    static void open(Host host, BlockPos pos) {
        // Right-clicks the station's north face. The flush lets the opened menu and screen reach
        // the client before callers read host.client.screen.
        host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
        host.flush();
    }

    /** A click on a menu slot through the open screen, as the mouse would make it. */
    static void click(Host host, int slot, boolean shift) {
        // Fails the test unless the forge screen is open, and takes slot positions from that
        // screen's own menu.
        BadgeForgeScreen screen = assertInstanceOf(BadgeForgeScreen.class, host.client.screen);
        var s = screen.getMenu().getSlot(slot);
        // Shift is set as a held modifier only for this click, because the screen reads it when
        // the click happens; it is cleared after, so later clicks are plain.
        Screen.setHeldModifiers(shift ? GLFW.GLFW_MOD_SHIFT : 0);
        // The panel is 176 by 166 and centred, so (width - 176) / 2 is its left edge, and adding
        // the slot x plus 8 lands in the middle of a 16 pixel slot. With width 400 and slot x 8
        // the click falls at x 128.
        screen.mouseClicked((screen.width - 176) / 2 + s.x + 8, (screen.height - 166) / 2 + s.y + 8, 0);
        Screen.setHeldModifiers(0);
    }

    /** Menu slot of a player inventory index (hotbar 0..8, main 9..35). */
    static int inv(int index) {
        // Hotbar indices map to 93..101 and main inventory indices to 66..92; for example inv(0)
        // is 93, inv(9) is 66 and inv(20) is 77.
        return index < 9 ? 93 + index : 66 + index - 9;
    }

    @Test
    void forgeMintsFromBlueprintAndMaterials() {
        Host host = TestHost.get();
        BlockPos pos = placeForge(host, 5000);
        // Edition size 3 caps how many badges can be minted from this design, which is what
        // remaining() reports below.
        DesignRecord record = BadgeDesignDatabase.get(host.server).register(look(), PlayerRef.of(host.player), Optional.of(3), BadgeStyle.NONE);
        host.player.getInventory().setItem(0, blueprint(BadgeDesign.blueprintOf(record)));
        open(host, pos);
        BadgeForgeMenu menu = assertInstanceOf(BadgeForgeScreen.class, host.client.screen).getMenu();

        // Picks the blueprint up from hotbar slot 0 and drops it into the forge's blueprint slot.
        click(host, inv(0), false);
        click(host, 0, false);
        List<ItemStack> kinds = menu.plan().kinds();
        // The plan asks for the main material first, then the inset metal, its accent gem and the
        // ribbon's dye. This is why slot 1 below refuses gold.
        assertEquals(List.of(Items.IRON_INGOT, Items.GOLD_INGOT, Items.EMERALD, Items.RED_DYE), kinds.stream().map(ItemStack::getItem).toList());
        assertEquals(ForgeStatus.OK, menu.plan().status());
        assertEquals(3, menu.plan().remaining());
        assertFalse(menu.getSlot(1).mayPlace(new ItemStack(Items.GOLD_INGOT)));

        // Each five-item stack is shift-clicked from main inventory 9 to 12 and must find its own
        // material slot. Once one badge's worth is in, the result slot shows a preview.
        for (int k = 0; k < 4; k++) {
            host.player.getInventory().setItem(9 + k, new ItemStack(kinds.get(k).getItem(), 5));
            click(host, inv(9 + k), true);
        }
        assertTrue(menu.getSlot(RESULT).hasItem());
        // Clicking the blueprint slot with an empty cursor must leave the blueprint where it is
        // while materials and a preview are present. The check reads the server player's menu.
        click(host, 0, false);
        assertEquals(ModItems.BLUEPRINT, host.player.containerMenu.getSlot(0).getItem().getItem(), "blueprint locked");

        // Taking the result mints edition 1 credited to this player and raises mintedCount to 1.
        // It uses one of each material, so slot 1 drops from 5 to 4.
        click(host, RESULT, false);
        BadgeDesign minted = menu.getCarried().get(ModDataComponents.BADGE_DESIGN);
        assertEquals(Optional.of(1), minted.editionNumber());
        assertEquals(host.player.getUUID(), minted.creator().orElseThrow().id());
        assertEquals(1, BadgeDesignDatabase.get(host.server).find(record.designId()).orElseThrow().mintedCount());
        assertEquals(4, menu.getSlot(1).getItem().getCount());
        // Puts the carried badge down in main inventory index 20 so the cursor is empty before the
        // shift-click.
        click(host, inv(20), false);

        // Shift-clicking mints until the edition runs out. Two more badges bring mintedCount to 3
        // and slot 1 falls from 4 to 2, then the plan turns SOLD_OUT with nothing left in the
        // result slot.
        click(host, RESULT, true);
        assertEquals(3, BadgeDesignDatabase.get(host.server).find(record.designId()).orElseThrow().mintedCount());
        assertEquals(ForgeStatus.SOLD_OUT, menu.plan().status());
        assertEquals(0, menu.plan().remaining());
        assertEquals(2, menu.getSlot(1).getItem().getCount());
        assertFalse(menu.getSlot(RESULT).hasItem());
    }

    @Test
    void statusesReachTheClientMenu() {
        Host host = TestHost.get();
        BlockPos pos = placeForge(host, 5010);
        open(host, pos);
        // The client player's menu, which only sees status changes after a flush.
        BadgeForgeMenu menu = (BadgeForgeMenu) host.client.player.containerMenu;
        // Server-side block entity. setItem on it changes the forge without any click, so each
        // step below flushes before asserting on the client menu.
        var forge = (BadgeForgeBlockEntity) host.server.overworld().getBlockEntity(pos);
        var db = BadgeDesignDatabase.get(host.server);
        PlayerRef me = PlayerRef.of(host.player);

        // A record that is built but never registered, so the database cannot find its id.
        DesignRecord unknown = DesignRecord.fresh(UUID.randomUUID(), look(), me, 0, Optional.empty(), BadgeStyle.NONE);
        forge.setItem(0, blueprint(BadgeDesign.blueprintOf(unknown)));
        host.flush();
        assertEquals(ForgeStatus.UNKNOWN_DESIGN, menu.plan().status());

        // Registered, but with a main material id the loaded parts do not know, which the plan
        // reports as UNLOADED_PARTS.
        BadgeLook missing = new BadgeLook(id("round"), new MainPick(id("round"), 1, id("missing")), List.of());
        forge.setItem(0, blueprint(BadgeDesign.blueprintOf(db.register(missing, me, Optional.empty(), BadgeStyle.NONE))));
        host.flush();
        assertEquals(ForgeStatus.UNLOADED_PARTS, menu.plan().status());

        // A stale blueprint (no edition size) is rewritten to the stored design.
        DesignRecord limited = db.register(look(), me, Optional.of(1), BadgeStyle.NONE);
        forge.setItem(0, blueprint(BadgeDesign.blueprintOf(limited).asSample()));
        host.flush();
        assertEquals(ForgeStatus.OK, menu.plan().status());
        // The remaining count of 1 comes from the stored edition size. Slot 0 now holds the
        // blueprint exactly as blueprintOf(limited) builds it.
        assertEquals(1, menu.plan().remaining());
        assertEquals(BadgeDesign.blueprintOf(limited), menu.getSlot(0).getItem().get(ModDataComponents.BADGE_DESIGN));

        // Minted elsewhere while the preview shows: taking it gives nothing and keeps the materials.
        for (int k = 0; k < 4; k++) {
            // One item of each kind covers exactly one badge.
            forge.setItem(1 + k, new ItemStack(menu.plan().kinds().get(k).getItem()));
        }
        host.flush();
        assertTrue(menu.getSlot(RESULT).hasItem());
        // Mints the only edition directly in the database, outside the menu, while the preview
        // still shows.
        db.mint(db.find(limited.designId()).orElseThrow(), host.player.getUUID());
        click(host, RESULT, false);
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(1, forge.getItem(1).getCount());
        // The checks after this loop expect the client menu to show SOLD_OUT once twenty flushes
        // have passed.
        for (int i = 0; i < 20; i++) {
            host.flush();
        }
        assertEquals(ForgeStatus.SOLD_OUT, menu.plan().status());
        assertEquals(0, menu.plan().remaining());
        assertFalse(menu.getSlot(RESULT).hasItem());
    }

    @Test
    void shiftClickMintsWhatTheMaterialsCoverAndDropsWhenFull() {
        Host host = TestHost.get();
        BlockPos pos = placeForge(host, 5030);
        var forge = (BadgeForgeBlockEntity) host.server.overworld().getBlockEntity(pos);
        var db = BadgeDesignDatabase.get(host.server);
        // No edition size, so only the materials limit how many badges one shift-click makes.
        DesignRecord record = db.register(look(), PlayerRef.of(host.player), Optional.empty(), BadgeStyle.NONE);
        forge.setItem(0, blueprint(BadgeDesign.blueprintOf(record)));
        List<ItemStack> kinds = forge.plan().kinds();
        for (int k = 0; k < 4; k++) {
            // Four of each kind except three dyes, so the materials cover three badges.
            forge.setItem(1 + k, new ItemStack(kinds.get(k).getItem(), k == 3 ? 3 : 4));
        }
        // Fills all 36 inventory slots with full stone stacks so no badge can fit.
        for (int i = 0; i < 36; i++) {
            host.player.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        }
        open(host, pos);
        // With no room, the shift-click mints one badge, drops it as an item entity within two
        // blocks of the player, and stops.
        click(host, RESULT, true);
        assertEquals(1, db.find(record.designId()).orElseThrow().mintedCount(), "a full inventory stops after one");
        assertTrue(host.server.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(host.player.blockPosition()).inflate(2))
                .stream().anyMatch(item -> item.getItem().is(ModItems.BADGE)));

        host.player.getInventory().clearContent();
        // With space again, the next shift-click mints the two badges the materials still cover.
        // The dye slot empties, iron goes from 3 to 1, and both badges land in hotbar index 8,
        // which is menu slot 101.
        click(host, RESULT, true);
        assertEquals(3, db.find(record.designId()).orElseThrow().mintedCount());
        assertEquals(0, forge.getItem(4).getCount());
        assertEquals(1, forge.getItem(1).getCount());
        assertEquals(2, host.player.getInventory().getItem(8).getCount());
    }

    @Test
    void hopperFeedsOnlyMatchingStripSlotsEvenlyAndNeverExtracts() {
        Host host = TestHost.get();
        BlockPos pos = placeForge(host, 5020);
        var level = host.server.overworld();
        var forge = (BadgeForgeBlockEntity) level.getBlockEntity(pos);
        DesignRecord record = BadgeDesignDatabase.get(host.server).register(look(), PlayerRef.of(host.player), Optional.empty(), BadgeStyle.NONE);
        forge.setItem(0, blueprint(BadgeDesign.blueprintOf(record)));

        // The item handler seen from above. Its slot 0 feeds forge slot 1 (iron), while its slot 1
        // refuses iron.
        IItemHandler hopper = Capabilities.ItemHandler.BLOCK.getCapability(level, pos, Direction.UP);
        assertEquals(64, hopper.getSlots());
        assertEquals(1, hopper.insertItem(1, new ItemStack(Items.IRON_INGOT), false).getCount());
        assertTrue(hopper.insertItem(0, new ItemStack(Items.IRON_INGOT, 3), false).isEmpty());
        assertEquals(3, forge.getItem(1).getCount());
        // Iron is ahead of the other kinds: refused for this tick, let through on a later one.
        assertEquals(1, hopper.insertItem(0, new ItemStack(Items.IRON_INGOT), false).getCount());
        // Gold from the north face is accepted while iron is still ahead. Iron stays refused until
        // host.tick() starts a new tick.
        assertTrue(Capabilities.ItemHandler.BLOCK.getCapability(level, pos, Direction.NORTH)
                .insertItem(1, new ItemStack(Items.GOLD_INGOT), false).isEmpty());
        assertEquals(1, hopper.insertItem(0, new ItemStack(Items.IRON_INGOT), false).getCount());
        host.tick();
        assertTrue(hopper.insertItem(0, new ItemStack(Items.IRON_INGOT), false).isEmpty());
        // Extraction through the handler returns nothing here, and the iron count stays at 4.
        assertTrue(hopper.extractItem(0, 1, false).isEmpty());
        assertEquals(4, forge.getItem(1).getCount());

        // Breaking the station drops itself, the blueprint and the materials.
        assertTrue(host.playerGameMode().destroyBlock(pos));
        List<ItemStack> dropped = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).stream().map(ItemEntity::getItem).toList();
        assertTrue(dropped.stream().anyMatch(stack -> stack.is(ModItems.BLUEPRINT)));
        // All four iron ingots drop together as one stack.
        assertTrue(dropped.stream().anyMatch(stack -> stack.is(Items.IRON_INGOT) && stack.getCount() == 4));
        assertTrue(dropped.stream().anyMatch(stack -> stack.is(ModBlocks.MANUFACTURING_STATION.asItem())));
    }
}
