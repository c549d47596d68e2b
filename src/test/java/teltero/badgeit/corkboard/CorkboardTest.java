/*
 * Drives corkboards through real player clicks on the shared host: placing boards against stone
 * walls, pushing in tacks and badges, hanging paper, tying, dyeing and cutting string, taking
 * items back and breaking boards, then checking server and client block entities. Before each test
 * the host is reset to survival, and each test uses its own x range near 7000 so boards only meet
 * where intended. Clicks are given in board pixels, 0 to 16 with y up, and click turns them into
 * hit points on a south-facing board's front, so expected pin coordinates read straight from the
 * arguments. One test edits a note on the client screen through a text filter whose answer is held
 * back, checking the filtered lines arrive on the next tick and are filtered once.
 */
package teltero.badgeit.corkboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import teltero.badgeit.TestHost;
import teltero.badgeit.block.corkboard.CorkColor;
import teltero.badgeit.block.corkboard.CorkboardBlock;
import teltero.badgeit.block.corkboard.CorkboardBlockEntity;
import teltero.badgeit.block.corkboard.CorkboardShape;
import teltero.badgeit.block.corkboard.CorkboardTargets;
import teltero.badgeit.block.corkboard.Pin;
import teltero.badgeit.client.screen.corkboard.PaperEditScreen;
import teltero.badgeit.config.BadgeItConfig;
import teltero.badgeit.entity.StringKnotEntity;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.network.NoteTextPayload;

import host.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.FilteredText;
import net.minecraft.server.network.TextFilter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

class CorkboardTest {
    /**
     * These fields read the shared host once per test instance; the per-test reset happens in
     * setUp.
     */
    private final Host host = TestHost.get();
    private final ServerPlayer player = host.player;
    private final ServerLevel level = host.server.overworld();
    private final Item tack = ModItems.DRAWING_PINS.get(DyeColor.RED);

    @BeforeEach
    void setUp() {
        // Survival mode makes placing use up items, which the stack counts and the shear damage
        // checks depend on.
        TestHost.fresh(GameType.SURVIVAL);
    }

    /** A corkboard of that colour on the given side of a stone block at (x, 64, z); the player stands near. */
    private BlockPos place(int x, int z, Direction side, CorkColor color) {
        BlockPos wall = new BlockPos(x, 64, z);
        level.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        // blockId("oak") picks the oak board of the given colour from CORKBOARDS.
        hold(new ItemStack(ModBlocks.CORKBOARDS.get(color.blockId("oak"))));
        // The hit point is half a block from the stone's centre along the face normal, on the face
        // itself; for SOUTH at x 7000, z 0 that is (7000.5, 64.5, 1.0).
        use(wall, side, Vec3.atCenterOf(wall).add(Vec3.atLowerCornerOf(side.getNormal()).scale(0.5)));
        // Standing at z 3, on both the server and the client player, keeps the boards in reach for
        // later clicks.
        moveTo(x + 0.5, 3);
        return wall.relative(side);
    }

    private BlockPos place(int x) {
        return place(x, 0, Direction.SOUTH, CorkColor.NATURAL);
    }

    private void moveTo(double x, double z) {
        player.setPos(x, 64, z);
        host.client.player.setPos(x, 64, z);
    }

    private void hold(ItemStack stack) {
        // Writing the selected hotbar slot makes the main hand hold exactly this stack, replacing
        // whatever was left there.
        player.getInventory().setItem(player.getInventory().selected, stack);
    }

    private void use(BlockPos pos, Direction face, Vec3 at) {
        host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(at, face, pos, false));
        // The tick after each use lets server changes reach the client before the next step or
        // assertion.
        host.tick();
    }

    /** Right-clicks a south-facing board's front at pixel (px, py), y up. */
    private void click(BlockPos board, double px, double py) {
        // Example: click(a, 4, 12) on a board at z 1 hits (x + 0.25, 64.75, 1.0625), one pixel out
        // from the wall.
        use(board, Direction.SOUTH, new Vec3(board.getX() + px / 16, board.getY() + py / 16, board.getZ() + 1 / 16.0));
    }

    private CorkboardBlockEntity be(BlockPos pos) {
        return (CorkboardBlockEntity) level.getBlockEntity(pos);
    }

    private int dropped(Item item, BlockPos near) {
        // Counts item entities within 2 blocks of near whose stack is that item; it counts
        // entities, not the items they hold.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(near).inflate(2), e -> e.getItem().is(item)).size();
    }

    private String lastMessage() {
        // The newest message the player received, as plain text; it fails if none has arrived.
        return player.receivedMessages().get(player.receivedMessages().size() - 1).getString();
    }

    @Test
    void job12PinHangTieDyeGlowCutTakeAndBreak() {
        // Side by side, a takes shape S6 and b S4; after a is broken, b goes back to S0.
        BlockPos a = place(7000);
        BlockPos b = place(7001);
        assertEquals(CorkboardShape.S6, level.getBlockState(a).getValue(CorkboardBlock.SHAPE));
        assertEquals(CorkboardShape.S4, level.getBlockState(b).getValue(CorkboardBlock.SHAPE));

        hold(new ItemStack(tack, 2));
        click(a, 4, 12);
        click(b, 10, 12);
        hold(new ItemStack(ModItems.BADGE));
        // A badge clicked at (8.2, 5.8) is stored at (8, 6), so positions are rounded to whole
        // pixels, and the badge leaves the hand.
        click(a, 8.2, 5.8);
        Pin pin = be(a).pins().get(0);
        Pin badge = be(a).pins().get(1);
        assertEquals(List.of(4, 12, 8, 6), List.of(pin.x(), pin.y(), badge.x(), badge.y()));
        assertTrue(player.getMainHandItem().isEmpty());

        // A map clicked on the badge is refused with this message, while paper on the empty tack
        // at (4, 12) hangs.
        hold(new ItemStack(Items.MAP));
        click(a, 8, 6);
        assertEquals("Hang it on an empty drawing pin", lastMessage());
        hold(new ItemStack(Items.PAPER));
        click(a, 4, 12);
        assertTrue(be(a).pinById(pin.id()).orElseThrow().holdsPaper());

        // Two strings: tying the first end spawns a knot held by the player and uses one string;
        // clicking b's pin removes the knot and stores the same single string on both boards.
        hold(new ItemStack(Items.STRING, 2));
        click(a, 4, 12);
        StringKnotEntity knot = StringKnotEntity.heldBy(level, player);
        assertEquals(1, player.getMainHandItem().getCount());
        click(b, 10, 12);
        assertTrue(knot.isRemoved());
        assertEquals(1, be(a).strings().size());
        assertEquals(be(a).strings(), be(b).strings());
        // The client copy of a holds both pins and the same string, so the changes were synced.
        CorkboardBlockEntity client = (CorkboardBlockEntity) host.client.level.getBlockEntity(a);
        assertEquals(2, client.pins().size());
        assertEquals(be(a).strings(), client.strings());

        hold(new ItemStack(Items.RED_DYE));
        // (12, 11) lies near the string from (4, 12) on a to (10, 12) on b, so dye and the first
        // glow ink sac go to the string; the second sac, at (4, 8) below the tack, marks that pin
        // glowing.
        click(a, 12, 11);
        hold(new ItemStack(Items.GLOW_INK_SAC, 2));
        click(a, 12, 11);
        click(a, 4, 8);
        assertEquals(DyeColor.RED, be(b).strings().get(0).color());
        assertTrue(be(b).strings().get(0).glowing());
        assertTrue(be(a).pinById(pin.id()).orElseThrow().glowing());

        // Cutting removes the string from both boards, costs one point of durability and drops no
        // string item.
        hold(new ItemStack(Items.SHEARS));
        click(a, 12, 11);
        assertTrue(be(a).strings().isEmpty() && be(b).strings().isEmpty());
        assertEquals(1, player.getMainHandItem().getDamageValue());
        assertEquals(0, dropped(Items.STRING, a));

        hold(ItemStack.EMPTY);
        // An empty hand takes the badge back; sneaking is then needed to take the paper from (4,
        // 8).
        click(a, 8, 6);
        assertTrue(player.getMainHandItem().is(ModItems.BADGE));
        hold(ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        click(a, 4, 8);
        player.setShiftKeyDown(false);
        assertTrue(player.getMainHandItem().is(Items.PAPER));
        // The paper just taken is still in hand and goes back on the tack, so breaking the board
        // next must drop one tack, one paper and the board itself.
        click(a, 4, 12);

        host.playerGameMode().destroyBlock(a);
        host.tick();
        assertTrue(level.getBlockState(a).isAir());
        assertEquals(1, dropped(tack, a));
        assertEquals(1, dropped(Items.PAPER, a));
        assertEquals(1, dropped(ModBlocks.CORKBOARDS.get(CorkColor.NATURAL.blockId("oak")).asItem(), a));
        assertEquals(CorkboardShape.S0, level.getBlockState(b).getValue(CorkboardBlock.SHAPE));
    }

    @Test
    void boardsHangOnSidesOfSolidBlocksOnlyAndFallWithThem() {
        // A board aimed at the stone's top face is not placed.
        BlockPos top = place(7020, 0, Direction.UP, CorkColor.NATURAL);
        assertTrue(level.getBlockState(top).isAir());
        // A black board at x 7019 does not join the natural board beside it, whose shape stays S0.
        place(7019, 0, Direction.SOUTH, CorkColor.BLACK);
        BlockPos pos = place(7020);
        assertEquals(CorkboardShape.S0, level.getBlockState(pos).getValue(CorkboardBlock.SHAPE));
        hold(new ItemStack(tack));
        click(pos, 8, 8);
        // Removing the wall behind the board makes it break, dropping its tack and itself.
        level.setBlockAndUpdate(pos.relative(Direction.NORTH), Blocks.AIR.defaultBlockState());
        assertTrue(level.getBlockState(pos).isAir());
        assertEquals(1, dropped(tack, pos));
        assertEquals(1, dropped(ModBlocks.CORKBOARDS.get(CorkColor.NATURAL.blockId("oak")).asItem(), pos));
    }

    @Test
    void clicksPickPinsBeforeSheetsBeforeStrings() {
        BlockPos pos = place(7030);
        hold(new ItemStack(tack, 2));
        click(pos, 4, 14);
        click(pos, 12, 14);
        hold(new ItemStack(ModItems.BADGE));
        click(pos, 12, 4);
        hold(new ItemStack(Items.PAPER));
        click(pos, 4, 14);
        hold(new ItemStack(Items.STRING));
        click(pos, 4, 14);
        click(pos, 12, 14);
        CorkboardBlockEntity board = be(pos);
        // Tacks at (4, 14) and (12, 14), paper on the first, the badge at (12, 4) and string
        // between the tacks: at (4.5, 14) the tack wins over its paper and the string, at (8, 13)
        // the paper wins over the string, and points off the board or on bare cork give none.
        assertEquals(List.of("TACK", "SHEET", "SHEET", "STRING", "BADGE", "none", "none"), List.of(
                kindAt(board, 4.5, 14), kindAt(board, 4, 10), kindAt(board, 8, 13), kindAt(board, 10, 13),
                kindAt(board, 12, 6.5), kindAt(board, 12, 16.5), kindAt(board, 2, 2)));

        // Shears on the tack, or on the board's top, cut nothing.
        hold(new ItemStack(Items.SHEARS));
        // The tack at (12.5, 14) and the board's top both catch the shears first, so only the
        // click at (10, 13) cuts.
        click(pos, 12.5, 14);
        use(pos, Direction.UP, new Vec3(pos.getX() + 0.6, pos.getY() + 0.8, pos.getZ() + 0.5));
        assertEquals(1, board.strings().size());
        click(pos, 10, 13);
        assertTrue(board.strings().isEmpty());
    }

    private static String kindAt(CorkboardBlockEntity board, double px, double py) {
        // Names the kind of the nearest target under that pixel, or "none" if there is none.
        return CorkboardTargets.nearest(board, px, py).map(t -> t.kind().name()).orElse("none");
    }

    @Test
    void stringRulesAndTheKnot() throws Exception {
        BlockPos a = place(7040);
        BlockPos far = place(7049);
        BlockPos east = place(7045, 0, Direction.EAST, CorkColor.WHITE);
        hold(new ItemStack(tack, 4));
        click(far, 15, 8);
        click(a, 2, 8);
        click(a, 8, 8);
        // The east board's front is one pixel out from the wall: the centre x minus 0.4375 gives
        // 7046.0625.
        use(east, Direction.EAST, Vec3.atCenterOf(east).add(-0.4375, 0, 0));
        hold(new ItemStack(Items.PAPER));
        click(a, 8, 8);
        moveTo(7044.5, 3);
        hold(new ItemStack(Items.STRING, 3));

        // Clicking the same pin twice takes the knot back and returns its string, leaving all
        // three.
        click(a, 2, 8);
        StringKnotEntity knot = StringKnotEntity.heldBy(level, player);
        StringKnotEntity seen = (StringKnotEntity) host.client.level.getEntity(knot.getId());
        assertEquals(host.client.player, seen.holderEntity());
        click(a, 2, 8);
        assertTrue(knot.isRemoved());
        assertEquals(3, player.getMainHandItem().getCount());
        assertNull(host.client.level.getEntity(knot.getId()));

        click(a, 2, 8);
        // The tack at (15, 8) on far is about 9.8 blocks from a's tack at (2, 8), and that tie is
        // refused with this message.
        click(far, 15, 8);
        assertEquals("The string does not reach that far", lastMessage());
        // (8, 4) lands on the paper hanging from the (8, 8) tack and ties nothing; clicking (8, 8)
        // itself does.
        click(a, 8, 4);
        assertTrue(be(a).strings().isEmpty());
        click(a, 8, 8);
        assertEquals(1, be(a).strings().size());
        click(a, 8, 8);
        // Tying the same two pins a second time is refused.
        click(a, 2, 8);
        assertEquals("These pins are already tied", lastMessage());

        // The knot drops its string once its holder is more than 10 blocks away.
        knot = StringKnotEntity.heldBy(level, player);
        // At z 14 the player is about 13 blocks from the knot on a's board at z 1.
        moveTo(7040.5, 14);
        host.tick();
        assertTrue(knot.isRemoved());
        assertEquals(1, dropped(Items.STRING, a));

        Path config = host.gameDir.resolve("config/badgeit_config.json");
        // The config is written and reloaded only for this check; the finally block deletes it and
        // reloads, so later tests see the default.
        Files.writeString(config, "{\"string_same_wall_check\": true}");
        BadgeItConfig.load();
        moveTo(7043, 3);
        hold(new ItemStack(Items.STRING));
        click(a, 2, 8);
        try {
            use(east, Direction.EAST, Vec3.atCenterOf(east).add(-0.4375, 0, 0));
            assertEquals("Both pins must be on the same wall", lastMessage());
        } finally {
            Files.delete(config);
            BadgeItConfig.load();
        }
        // With the default config, tying across to the east board's wall is accepted: east now
        // holds one string and a two.
        use(east, Direction.EAST, Vec3.atCenterOf(east).add(-0.4375, 0, 0));
        assertEquals(1, be(east).strings().size());
        assertEquals(2, be(a).strings().size());
    }

    @Test
    void pinLimitsAndPlacement() {
        BlockPos pos = place(7060);
        hold(new ItemStack(ModItems.BADGE, 10));
        for (int i = 0; i < 9; i++) {
            // Ten badges clicked every 2 pixels along y 3; the ninth click, at x 17, is past the
            // board's 16-pixel edge, so eight pins go in and two badges remain.
            click(pos, 1 + 2 * i, 3);
        }
        assertEquals(8, be(pos).pins().size());
        assertEquals(2, player.getMainHandItem().getCount());

        hold(new ItemStack(tack, 3));
        // The corner click at (0.2, 15.8) is stored at (1, 15), inside the edge; the next click at
        // (1.4, 15.4) lands on that same spot and adds nothing.
        click(pos, 0.2, 15.8);
        click(pos, 1.4, 15.4);
        Pin corner = be(pos).pins().get(8);
        assertEquals(List.of(9, 1, 15), List.of(be(pos).pins().size(), corner.x(), corner.y()));
        player.setGameMode(GameType.CREATIVE);
        // In creative the tenth pin is placed without using a tack, so two are still held.
        click(pos, 8, 10);
        assertEquals(10, be(pos).pins().size());
        assertEquals(2, player.getMainHandItem().getCount());
    }

    @Test
    void job13NoteEditorSendsTheFilteredLinesOnce() throws Exception {
        BlockPos pos = place(7100);
        hold(new ItemStack(tack));
        click(pos, 8, 14);
        hold(new ItemStack(Items.PAPER));
        click(pos, 8, 14);
        Pin pin = be(pos).pins().get(0);

        AtomicInteger calls = new AtomicInteger();
        CompletableFuture<Void> answered = new CompletableFuture<>();
        // The filter counts bundle requests, answers only once the answered future completes, and
        // gives null filtered text for any line containing "darn".
        player.setTextFilter(new TextFilter() {
            @Override
            public CompletableFuture<FilteredText> processStreamMessage(String text) {
                throw new UnsupportedOperationException();
            }

            @Override
            public CompletableFuture<List<FilteredText>> processMessageBundle(List<String> texts) {
                calls.incrementAndGet();
                return answered.thenApply(unused -> texts.stream()
                        .map(text -> new FilteredText(text, text.contains("darn") ? null : text)).toList());
            }
        });
        try {
            // Clicking the paper below the tack opens the paper edit screen on the client.
            click(pos, 8, 10);
            PaperEditScreen screen = (PaperEditScreen) host.client.screen;
            // Expected lines: "Hii" less a backspace gives "Hi", the "darn it" line is blanked by
            // the filter, the twenty x's are cut to 15, and the "!" typed after three Up presses
            // ends up on the sixth line.
            type("Hii");
            key(GLFW.GLFW_KEY_BACKSPACE);
            key(GLFW.GLFW_KEY_ENTER);
            type("darn it");
            key(GLFW.GLFW_KEY_DOWN);
            type("x".repeat(20));
            key(GLFW.GLFW_KEY_UP);
            key(GLFW.GLFW_KEY_UP);
            key(GLFW.GLFW_KEY_UP);
            type("!");
            key(GLFW.GLFW_KEY_ESCAPE);
            assertNull(host.client.screen);
            // Escape closes the screen and sends all lines in one request.
            assertEquals(1, calls.get());

            // The filter answers off the server thread; the board takes the lines on the next tick.
            Thread service = new Thread(() -> answered.complete(null));
            service.start();
            service.join();
            assertEquals(List.of(), be(pos).pinById(pin.id()).orElseThrow().note());
            host.tick();
            List<String> note = List.of("Hi", "", "x".repeat(15), "", "", "!");
            assertEquals(note, be(pos).pinById(pin.id()).orElseThrow().note());
            CorkboardBlockEntity client = (CorkboardBlockEntity) host.client.level.getBlockEntity(pos);
            assertEquals(note, client.pinById(pin.id()).orElseThrow().note());

            // Closing the screen again and sending a note from 11 blocks away make no new filter
            // request.
            screen.removed();
            moveTo(7100.5, 12);
            PacketDistributor.sendToServer(new NoteTextPayload(pos, pin.id(), List.of("far")));
            assertEquals(1, calls.get());
        } finally {
            player.setTextFilter(TextFilter.DUMMY);
        }
    }

    private void type(String text) {
        // Each character goes to charTyped with no modifier keys.
        text.chars().forEach(c -> host.client.screen.charTyped((char) c, 0));
    }

    /**
     * Sends the key code with zero scan code and modifiers.
     */
    private void key(int key) {
        host.client.screen.keyPressed(key, 0, 0);
    }
}
