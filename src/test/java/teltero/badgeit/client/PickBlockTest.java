/*
 * Tests what creative pick-block returns for badges, and shares helpers with the other client
 * tests. One helper registers and mints a design by a fixed designer, and another places a stand
 * and puts such a badge on it. Picking a stand that holds a badge mints a new numbered copy unless
 * the player already carries that badge. Picking an item frame copies the sample in it as it is,
 * and an empty stand falls back to the vanilla pick. Creative mode is set on both server and
 * client, and restored in a finally block.
 */
package teltero.badgeit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import teltero.badgeit.TestHost;
import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.BadgeStacks;
import teltero.badgeit.badge.BadgeStyle;
import teltero.badgeit.badge.MainPick;
import teltero.badgeit.badge.PlayerRef;
import teltero.badgeit.badge.db.BadgeDesignDatabase;
import teltero.badgeit.badge.db.DesignRecord;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModDataComponents;

import host.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

class PickBlockTest {

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("badgeit", path);
    }

    /** A copy of a new gold round design by "Ada", minted once for the joined player. */
    static ItemStack designedBadge(Host host, Optional<Integer> editionSize) {
        BadgeLook look = new BadgeLook(id("round"), new MainPick(id("round"), 1, id("gold")), List.of());
        BadgeDesignDatabase db = BadgeDesignDatabase.get(host.server);
        // The designer has a random UUID, so the designer is never the joined player, who only
        // appears as the maker.
        DesignRecord record = db.register(look, new PlayerRef(UUID.randomUUID(), "Ada"), editionSize, BadgeStyle.NONE);
        record = db.mint(record, host.player.getUUID());
        // The stack carries edition number 1, matching the single mint above.
        return BadgeStacks.badge(BadgeDesign.badgeOf(record, PlayerRef.of(host.player), Optional.of(1)));
    }

    /** Places a stand at (x, 65, 0) on stone, puts a new badge (limited to 5) on it by right-click and returns it. */
    static ItemStack placeStandWithBadge(Host host, int x) {
        BlockPos pos = new BlockPos(x, 65, 0);
        // The server and client copies of the player are both moved next to the stand, so the use
        // and the later pick are within reach.
        host.player.setPos(x + 0.5, 65, 2.5);
        host.client.player.setPos(x + 0.5, 65, 2.5);
        host.server.overworld().setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.BADGE_STANDS.values().iterator().next()));
        // The click lands on top of the stone, so the stand is placed at pos.
        host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(x + 0.5, 65, 0.5), Direction.UP, pos.below(), false));
        ItemStack badge = designedBadge(host, Optional.of(5));
        host.player.setItemInHand(InteractionHand.MAIN_HAND, badge.copy());
        // The second use targets the stand itself with the badge in hand, putting the badge on the
        // stand.
        host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
        host.tick();
        return badge;
    }

    private static ItemStack pick(Host host, net.minecraft.world.phys.HitResult hit) {
        // Setting the client's hit result decides what pickBlock targets; flush lets the request
        // and the server's answer pass, so the client's main hand shows the result.
        host.client.hitResult = hit;
        host.client.pickBlock();
        host.flush();
        return host.client.player.getMainHandItem();
    }

    @Test
    void job17CreativePickGivesAMintedCopy() {
        Host host = TestHost.get();
        host.player.getInventory().clearContent();
        host.player.setGameMode(GameType.CREATIVE);
        // The client keeps its own game mode, so both sides are switched to creative.
        host.client.gameMode.setLocalMode(GameType.CREATIVE);
        try {
            ItemStack onStand = placeStandWithBadge(host, 9000);
            // The hit point at y 65.6 lies inside the stand block at (9000, 65, 0).
            BlockHitResult stand = new BlockHitResult(new Vec3(9000.5, 65.6, 0.5), Direction.NORTH, new BlockPos(9000, 65, 0), false);
            ItemStack picked = pick(host, stand);
            BadgeDesign design = picked.get(ModDataComponents.BADGE_DESIGN);
            // The helper minted copy 1, so picking mints copy 2, and the stored minted count rises
            // to 2.
            assertEquals(Optional.of(2), design.editionNumber());
            assertEquals(2, BadgeDesignDatabase.get(host.server).find(design.designId()).orElseThrow().mintedCount());
            // A badge the player already carries is picked as it is, without minting.
            host.player.getInventory().setItem(5, onStand.copy());
            assertEquals(onStand.get(ModDataComponents.BADGE_DESIGN), pick(host, stand).get(ModDataComponents.BADGE_DESIGN));
            // The count stays at 2, so the carried copy was picked without a new mint.
            assertEquals(2, BadgeDesignDatabase.get(host.server).find(design.designId()).orElseThrow().mintedCount());

            // A sample in an item frame is copied as it is.
            BadgeDesign sample = new BadgeDesign(UUID.randomUUID(), design.look(), design.designer(), Optional.empty(),
                    true, Optional.empty(), Optional.empty(), BadgeStyle.NONE);
            ItemFrame frame = new ItemFrame(EntityType.ITEM_FRAME, host.server.overworld());
            frame.setPos(9000.5, 66, 1.5);
            frame.setItem(BadgeStacks.badge(sample));
            host.server.overworld().addFreshEntity(frame);
            // One tick lets the frame reach the client, where it is looked up by the same entity
            // id.
            host.tick();
            assertEquals(sample, pick(host, new EntityHitResult(host.client.level.getEntity(frame.getId())))
                    .get(ModDataComponents.BADGE_DESIGN));
            frame.discard();

            // Once the badge is taken back, the stand is left to the vanilla pick, which gives the stand itself.
            host.player.getInventory().clearContent();
            // Using the stand with an empty hand takes the badge off it; clearing the inventory
            // again stops the pick from finding that badge.
            host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND, stand);
            host.tick();
            host.player.getInventory().clearContent();
            assertTrue(pick(host, stand).is(ModBlocks.BADGE_STANDS.values().iterator().next().asItem()));
        } finally {
            host.player.setGameMode(GameType.SURVIVAL);
            host.client.gameMode.setLocalMode(GameType.SURVIVAL);
        }
    }
}
