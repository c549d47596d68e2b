/*
 * Tests the badge stand and the badge checker blocks on a fresh survival host. Blocks are placed
 * and used through simulated right-clicks, and the results are read from both the server level and
 * the client level. Helpers mint badges through the design database, place blocks on stone
 * supports and toggle a config file. The tests then walk through inserting and removing badges,
 * checks against a reference badge or a target player, the redstone pulse, the name-entry screen
 * and the owner-only rules. Each test works at its own x coordinate (6000 to 6040), so block
 * positions never overlap.
 */
package teltero.badgeit.checker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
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
import teltero.badgeit.block.checker.BadgeCheckerBlock;
import teltero.badgeit.block.checker.BadgeCheckerBlockEntity;
import teltero.badgeit.block.checker.CheckResult;
import teltero.badgeit.block.stand.BadgeStandBlockEntity;
import teltero.badgeit.client.screen.checker.BadgeCheckerScreen;
import teltero.badgeit.config.BadgeItConfig;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.item.bag.BagContents;
import teltero.badgeit.network.CheckerNamePayload;

import host.Host;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

class StandAndCheckerTest {
    private Host host;
    private ServerPlayer player;
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        // A new survival host is made for every test; survival matters because breaking another
        // player's checker is refused in survival and allowed once the player is switched to
        // creative.
        host = TestHost.fresh(GameType.SURVIVAL);
        player = host.player;
        level = host.server.overworld();
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("badgeit", path);
    }

    /** A minted badge of a newly stored design, created by the given player. */
    private ItemStack badge(PlayerRef creator) {
        BadgeDesignDatabase db = BadgeDesignDatabase.get(host.server);
        BadgeLook look = new BadgeLook(id("round"), new MainPick(id("round"), 1, id("iron")), List.of());
        // Each call registers a new design before minting it, so two badges by the same creator
        // belong to different designs, which the mismatch case relies on.
        DesignRecord record = db.mint(db.register(look, creator, Optional.empty(), BadgeStyle.NONE), creator.id());
        return BadgeStacks.badge(BadgeDesign.badgeOf(record, creator, Optional.empty()));
    }

    /** The block is placed by the given player on a stone at (x, 63, 0). */
    private BlockPos place(ServerPlayer by, Block block, int x) {
        // The support sits at y 63, so the placed block lands at y 64; the name-screen test later
        // reuses (6020, 64, 0) directly.
        BlockPos support = new BlockPos(x, 63, 0);
        level.setBlockAndUpdate(support, Blocks.STONE.defaultBlockState());
        by.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(block));
        // The hit point lies half a block above the support's centre on its top face, so the item
        // is used against the support and places the block on top of it.
        new ServerPlayerGameMode(by).useItemOn(InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(support).add(0, 0.5, 0), Direction.UP, support, false));
        host.tick();
        // Placement is asserted here so that a failed placement stops the test at once rather than
        // surfacing later as a null block entity.
        assertTrue(level.getBlockState(support.above()).is(block));
        return support.above();
    }

    private void use(BlockPos pos, ItemStack held, boolean sneak) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // Sneaking is set only for this one click and cleared afterwards, so later calls start
        // unsneaked unless they ask otherwise.
        player.setShiftKeyDown(sneak);
        host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        player.setShiftKeyDown(false);
        // The tick after the click lets the server's changes, such as block state and block entity
        // data, reach the client level that several assertions read.
        host.tick();
    }

    /** Off restores the default config file. */
    private void allowComparatorById(boolean on) throws Exception {
        Path config = host.gameDir.resolve("config/badgeit_config.json");
        if (on) {
            // The written file holds only the player-check key, so every other setting falls back
            // to its default while the file is in place.
            Files.writeString(config, "{\"allow_comparator_by_id\": true}");
        } else {
            // Files.delete throws if the file is absent, so turning the option off only works
            // after it was turned on; the tests pair the two calls in try/finally.
            Files.delete(config);
        }
        // Reloading right after the file changes makes the new setting apply to the next check
        // without restarting the host.
        BadgeItConfig.load();
    }

    private void ticks(int n) {
        for (int t = 0; t < n; t++) {
            host.tick();
        }
    }

    private SoundEvent lastSound() {
        List<Level.PlayedSound> sounds = level.playedSounds();
        // Reading the last element throws if no sound has been played yet, so this may only be
        // called after an action that plays one.
        return sounds.get(sounds.size() - 1).sound();
    }

    private int count(ItemStack stack) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack slot = player.getInventory().getItem(i);
            // Only the item and components are compared, not the count, so copies in several slots
            // add up; badges inside a bag are not counted, because the bag stack itself differs.
            n += ItemStack.isSameItemSameComponents(slot, stack) ? slot.getCount() : 0;
        }
        return n;
    }

    @Test
    void standHoldsABadgeShowsItOnTheClientAndDropsIt() {
        ItemStack badge = badge(PlayerRef.of(player));
        // Any stand variant will do, so the first value of the map is used, whichever that is.
        Block stand = ModBlocks.BADGE_STANDS.values().iterator().next();
        BlockPos pos = place(player, stand, 6000);
        use(pos, badge.copy(), false);
        assertTrue(player.getMainHandItem().isEmpty());
        // The block entity is read from the client level to show that the inserted badge was
        // synced, not just stored on the server.
        BadgeStandBlockEntity client = (BadgeStandBlockEntity) host.client.level.getBlockEntity(pos);
        assertTrue(ItemStack.isSameItemSameComponents(badge, client.badge()));

        // Using the stand with an empty hand takes the badge back into the inventory.
        use(pos, ItemStack.EMPTY, false);
        assertEquals(1, count(badge));
        assertFalse(client.hasBadge());

        use(pos, badge.copy(), false);
        // The inventory is cleared before the break, so the only copies of the badge left are the
        // dropped item entities.
        player.getInventory().clearContent();
        assertTrue(host.playerGameMode().destroyBlock(pos));
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1));
        assertTrue(drops.stream().anyMatch(e -> ItemStack.isSameItemSameComponents(e.getItem(), badge)));
        assertTrue(drops.stream().anyMatch(e -> e.getItem().is(stand.asItem())));
        // The drops are discarded so they cannot be picked up or matched by later assertions.
        drops.forEach(ItemEntity::discard);
    }

    @Test
    void checkerInBadgeModeStoresTheReferenceChecksAndPulses() {
        ItemStack badge = badge(PlayerRef.of(player));
        ItemStack other = badge(PlayerRef.of(player));
        BlockPos pos = place(player, ModBlocks.BADGE_CHECKER, 6010);
        BadgeCheckerBlockEntity checker = (BadgeCheckerBlockEntity) level.getBlockEntity(pos);

        // Before any reference or player is set, using the checker only sends a chat message.
        use(pos, ItemStack.EMPTY, false);
        assertEquals("This checker has no badge or player set", lastMessage());

        // Sneaking while holding a badge sets it as the reference; setting the second badge
        // returns the first.
        use(pos, other.copy(), true);
        use(pos, badge.copyWithCount(2), true);
        // Only one badge of the stack of two is taken as the reference, so one stays in hand.
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(1, count(other), "the previous reference comes back");
        assertTrue(ItemStack.isSameItemSameComponents(badge, checker.badge()));

        // Only the bag (one level deep) holds a badge of the reference design: a match.
        player.getInventory().clearContent();
        ItemStack bag = new ItemStack(ModItems.BADGE_BAG);
        bag.set(ModDataComponents.BAG_CONTENTS, BagContents.of(1, List.of(badge.copy())));
        player.getInventory().setItem(5, bag);
        use(pos, ItemStack.EMPTY, false);
        assertEquals(CheckResult.MATCH, level.getBlockState(pos).getValue(BadgeCheckerBlock.RESULT));
        assertSame(SoundEvents.NOTE_BLOCK_CHIME.value(), lastSound());
        // A match gives the full signal of 15 on the top face.
        assertEquals(15, level.getSignal(pos, Direction.UP));
        // The checked position is beside the support, not beside the checker, so it is only
        // powered if the checker strongly powers its support.
        assertTrue(level.hasNeighborSignal(pos.offset(1, -1, 0)), "strong power passes through the support");
        // Worked count: for a pulse of N ticks, use has already ticked once, so after N−2 more
        // ticks N−1 have passed and the block above is still powered; one more tick makes N and
        // the pulse ends.
        ticks(BadgeItConfig.standPulseTicks() - 2);
        assertTrue(level.hasNeighborSignal(pos.above()));
        host.tick();
        // The reset to idle is read from the client level, so the end of the pulse is also shown
        // to be synced.
        assertEquals(CheckResult.IDLE, host.client.level.getBlockState(pos).getValue(BadgeCheckerBlock.RESULT));
        assertFalse(level.hasNeighborSignal(pos.above()));

        // Another design of the same maker does not match the reference.
        player.getInventory().clearContent();
        player.getInventory().setItem(3, other.copy());
        use(pos, ItemStack.EMPTY, false);
        assertEquals(CheckResult.MISMATCH, host.client.level.getBlockState(pos).getValue(BadgeCheckerBlock.RESULT));
        // A mismatch plays the bass note instead of the chime.
        assertSame(SoundEvents.NOTE_BLOCK_BASS.value(), lastSound());
        // Waiting out the whole pulse returns the checker to idle before the next use.
        ticks(BadgeItConfig.standPulseTicks());

        // Sneaking with an empty hand removes the reference and returns it to the inventory.
        use(pos, ItemStack.EMPTY, true);
        assertTrue(checker.badge().isEmpty());
        assertEquals(1, count(badge));
    }

    @Test
    void nameScreenTargetsAPlayerWhoseBadgesThenPass() throws Exception {
        // Player checks are only possible with this option on; the finally block turns it off
        // again even if an assertion fails.
        allowComparatorById(true);
        try {
            // An offline player known to the profile cache, who made a badge.
            GameProfile maker = new GameProfile(UUID.randomUUID(), "Maker6");
            // Adding the profile to the server's cache lets the name lookup find a player who
            // never joined.
            host.server.getProfileCache().add(maker);
            ItemStack made = badge(new PlayerRef(maker.getId(), maker.getName()));
            BlockPos pos = place(player, ModBlocks.BADGE_CHECKER, 6020);
            BadgeCheckerBlockEntity checker = (BadgeCheckerBlockEntity) level.getBlockEntity(pos);
            // The player stands three blocks from this checker; the ownership test shows that a
            // distant request is refused.
            player.setPos(Vec3.atCenterOf(pos).add(0, 0, 3));

            // With no badge in hand, a sneak-use on an unconfigured checker opens the checker
            // screen on the client.
            use(pos, ItemStack.EMPTY, true);
            BadgeCheckerScreen screen = (BadgeCheckerScreen) host.client.screen;
            type(screen, "Nobody6");
            click(screen, "Check");
            tickUntil(() -> shown(screen).contains("No badges made by Nobody6"));
            click(screen, "Player name");
            // END moves the cursor to the end of the field, so the seven backspaces that follow
            // delete all of "Nobody6" (7 characters) before the new name is typed.
            screen.keyPressed(GLFW.GLFW_KEY_END, 0, 0);
            type(screen, "\b\b\b\b\b\b\bMaker6");
            click(screen, "Check");
            tickUntil(() -> shown(screen).contains("Maker6 has made badges"));
            click(screen, "Confirm");
            // Confirming closes the screen, so the client has no screen open afterwards.
            assertNull(host.client.screen);
            BadgeCheckerBlockEntity shownOnClient = (BadgeCheckerBlockEntity) host.client.level.getBlockEntity(pos);
            // The display looks reach the client only after the server has processed the request,
            // so the test waits for them instead of ticking a fixed count.
            tickUntil(() -> !shownOnClient.displayLooks().isEmpty());
            assertEquals(maker.getId(), checker.targetId());
            assertEquals(List.of(made.get(ModDataComponents.BADGE_DESIGN).look()), shownOnClient.displayLooks());

            // A badge by the joined player does not match a checker that targets the other maker.
            use(pos, badge(PlayerRef.of(player)), false);
            assertEquals(CheckResult.MISMATCH, level.getBlockState(pos).getValue(BadgeCheckerBlock.RESULT));
            ticks(BadgeItConfig.standPulseTicks());
            use(pos, made, false);
            assertEquals(CheckResult.MATCH, level.getBlockState(pos).getValue(BadgeCheckerBlock.RESULT));
            ticks(BadgeItConfig.standPulseTicks());
        } finally {
            allowComparatorById(false);
        }
        // With player checks off again, the stored target counts as unconfigured.
        use(new BlockPos(6020, 64, 0), ItemStack.EMPTY, false);
        assertEquals("This checker has no badge or player set", lastMessage());
    }

    @Test
    void onlyTheOwnerConfiguresAndTheHandlerRefusesBadRequests() throws Exception {
        allowComparatorById(true);
        try {
            GameProfile maker = new GameProfile(UUID.randomUUID(), "Maker6b");
            host.server.getProfileCache().add(maker);
            // The same maker under a name the handler must refuse before any lookup.
            host.server.getProfileCache().add(new GameProfile(maker.getId(), "Maker.6b"));
            // Registering a design for the maker gives the lookup badges by that player to find.
            badge(new PlayerRef(maker.getId(), maker.getName()));
            // A second server player places the first checker, so it is owned by someone other
            // than the joined player.
            ServerPlayer other = new ServerPlayer(host.server, level, new GameProfile(UUID.randomUUID(), "Other6"));
            BlockPos theirs = place(other, ModBlocks.BADGE_CHECKER, 6030);
            BlockPos mine = place(player, ModBlocks.BADGE_CHECKER, 6040);
            player.setPos(Vec3.atCenterOf(theirs).add(0, 0, 3));

            // In survival the joined player cannot break a checker owned by someone else.
            assertFalse(host.playerGameMode().destroyBlock(theirs));
            ItemStack badge = badge(PlayerRef.of(player));
            // A sneak-use with a badge on a foreign checker takes nothing: the count stays at 1
            // and no reference is stored.
            use(theirs, badge, true);
            assertEquals(1, badge.getCount());
            assertTrue(((BadgeCheckerBlockEntity) level.getBlockEntity(theirs)).badge().isEmpty());

            // The three requests are refused for different reasons: the first targets a checker
            // the player does not own, the second is sent while the player stands near the other
            // checker, about ten blocks from their own, and the third uses the name the handler
            // must reject.
            List<CheckerNamePayload> refused = List.of(new CheckerNamePayload(theirs, "Maker6b", true),
                    new CheckerNamePayload(mine, "Maker6b", true), new CheckerNamePayload(mine, "Maker.6b", true));
            for (CheckerNamePayload payload : refused) {
                PacketDistributor.sendToServer(payload);
            }
            player.setPos(Vec3.atCenterOf(mine).add(0, 0, 3));
            // The bad-name request is sent again from close by, so that the name alone is shown to
            // cause the refusal.
            PacketDistributor.sendToServer(refused.get(2));
            // A refusal leaves nothing to wait for, so a short sleep and a few ticks give the
            // request time to be handled before both targets are checked as still unset.
            Thread.sleep(50);
            ticks(5);
            assertNull(((BadgeCheckerBlockEntity) level.getBlockEntity(theirs)).targetId());
            assertNull(((BadgeCheckerBlockEntity) level.getBlockEntity(mine)).targetId());
            // The same request that was refused from afar is accepted now that the player is close
            // to their own checker.
            PacketDistributor.sendToServer(refused.get(1));
            tickUntil(() -> maker.getId().equals(((BadgeCheckerBlockEntity) level.getBlockEntity(mine)).targetId()));

            player.setGameMode(GameType.CREATIVE);
            // In creative the foreign checker can be broken.
            assertTrue(host.playerGameMode().destroyBlock(theirs));
            player.setGameMode(GameType.SURVIVAL);
            // The owner can break their own checker in survival, and exactly one checker item
            // drops.
            assertTrue(host.playerGameMode().destroyBlock(mine));
            assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(mine).inflate(1), e -> e.getItem().is(ModBlocks.BADGE_CHECKER.asItem())).size());
        } finally {
            allowComparatorById(false);
        }
    }

    private void type(BadgeCheckerScreen screen, String text) {
        for (char c : text.toCharArray()) {
            // A backspace character stands for the backspace key, because charTyped only inserts
            // text.
            if (c == '\b') {
                screen.keyPressed(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
            } else {
                screen.charTyped(c, 0);
            }
        }
    }

    private void click(BadgeCheckerScreen screen, String label) {
        for (var child : screen.children()) {
            if (child instanceof AbstractWidget widget && widget.getMessage().getString().equals(label)) {
                // The click lands one pixel inside the widget's top-left corner; only the first
                // widget whose label matches exactly is clicked.
                screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
                return;
            }
        }
        // Throwing here makes a renamed or missing button fail the test clearly instead of
        // silently doing nothing.
        throw new AssertionError("No widget " + label);
    }

    /** The text the screen draws. */
    private static List<String> shown(BadgeCheckerScreen screen) {
        List<String> lines = new ArrayList<>();
        // The screen is rendered into a graphics object that records the text passed to this
        // drawString overload instead of drawing it, so text drawn by any other means is not
        // captured.
        screen.render(new GuiGraphics(null, new MultiBufferSource.BufferSource()) {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
                lines.add(text);
                return 0;
            }
        }, 0, 0, 0);
        return lines;
    }

    private void tickUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, sleeping 5 ms and ticking once each round; the final assertion
        // fails if the condition never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            host.tick();
        }
        assertTrue(done.getAsBoolean());
    }

    private String lastMessage() {
        List<Component> messages = player.receivedMessages();
        // This throws if the player has received no message, so it may only follow an action that
        // sends one.
        return messages.get(messages.size() - 1).getString();
    }
}
