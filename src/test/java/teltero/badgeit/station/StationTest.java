/*
 * Exercises the badge design station through a live host: placing it, opening it with paper or a
 * blueprint, picking parts, materials and colours, and saving. Parts and colours are picked by
 * clicking BadgeStationScreen at panel-relative points, and a save is a long press that sends the
 * design to the server. Server replies arrive as chat messages, compared with the translated
 * gui.badgeit.station keys, and saved designs are checked in BadgeDesignDatabase and on the
 * blueprint item. A save sent soon after opening is refused as too fast, so later saves wait sixty
 * ticks first. The last tests send SaveDesignPayload directly and call BadgeDesignValidator to
 * check each refusal reason.
 */
package teltero.badgeit.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import teltero.badgeit.TestHost;
import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.BadgeDesignValidator;
import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.BadgeStyle;
import teltero.badgeit.badge.MainPick;
import teltero.badgeit.badge.PlayerRef;
import teltero.badgeit.badge.ColourSpec;
import teltero.badgeit.badge.SubPartPick;
import teltero.badgeit.badge.TintMethod;
import teltero.badgeit.badge.db.BadgeDesignDatabase;
import teltero.badgeit.badge.db.DesignRecord;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.badge.registry.BadgeRegistry;
import teltero.badgeit.block.station.BadgeStationBlock;
import teltero.badgeit.block.station.BadgeStationMenu;
import teltero.badgeit.client.screen.station.BadgeStationScreen;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.network.BadgeStationOpenData;
import teltero.badgeit.network.SaveDesignPayload;

import host.Host;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

class StationTest {
    /**
     * Shared drawing target for screen.render; tests read its lastTooltip after rendering with the
     * mouse over the cost area.
     */
    private static final GuiGraphics GRAPHICS = new GuiGraphics(null, new MultiBufferSource.BufferSource());
    private static final ColourSpec GOLD = ColourSpec.metal(id("gold"));
    /**
     * Gem inset in variant 1 with gold as its metal and emerald as accent 1, reused by the save
     * and validator tests.
     */
    private static final SubPartPick INSET = SubPartPick.withAccent(id("gem_inset"), 1, GOLD, 1, ColourSpec.gem(id("emerald")));

    /**
     * Unlike the forge helper, this neither resets the host nor flushes. Tests call TestHost.fresh
     * first, and the flush in use() follows.
     */
    static BlockPos placeStation(Host host, int x) {
        BlockPos stone = new BlockPos(x, 63, 0);
        host.server.overworld().setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        host.player.setPos(x + 0.5, 64, 2.5);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.BADGE_STATION.asItem()));
        host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(stone), Direction.UP, stone, false));
        return stone.above();
    }

    static void use(Host host, BlockPos pos) {
        // Right-clicks the station's south face and flushes, so the screen or refusal message is
        // there before the assertions.
        host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false));
        host.flush();
    }

    static List<String> messages(Host host) {
        return host.player.receivedMessages().stream().map(Component::getString).toList();
    }

    static String lastMessage(Host host) {
        // Throws if no message was received, since an empty list has no last element.
        return messages(host).getLast();
    }

    static String text(String key) {
        // Translated string for a station key; for example text("saved") reads
        // gui.badgeit.station.saved, so checks compare language text rather than a literal.
        return Component.translatable("gui.badgeit.station." + key).getString();
    }

    /** Clicks at a point relative to the panel's top left corner. */
    static void click(Screen screen, int dx, int dy, int button) {
        // The panel is 232 by 153 and centred. On a 400 by 300 screen, click(screen, 60, 140, 0)
        // lands at (144, 213).
        screen.mouseClicked((screen.width - 232) / 2 + dx, (screen.height - 153) / 2 + dy, button);
    }

    static void type(Screen screen, String text) {
        // Types each character in turn through charTyped with no modifiers, as keyboard input into
        // the focused field.
        text.chars().forEach(c -> screen.charTyped((char) c, 0));
    }

    /** The screen fills the held button while it is drawn. */
    static void holdSave(Host host, Screen screen) {
        int before = host.player.receivedMessages().size();
        // Presses the save button at (60, 140) and keeps it held while the clock advances.
        click(screen, 60, 140, 0);
        Util.advanceMillis(2000);
        screen.render(GRAPHICS, 0, 0, 0);
        // After 2000 ms and a render nothing may have been sent yet, because the hold has not
        // finished.
        assertEquals(before, host.player.receivedMessages().size(), "sent before the hold time");
        // Another 1000 ms makes three seconds. The next render completes the hold and sends the
        // save, and the release ends the press.
        Util.advanceMillis(1000);
        screen.render(GRAPHICS, 0, 0, 0);
        screen.mouseReleased(0, 0, 0);
    }

    static void ticks(Host host, int count) {
        // Runs full host ticks, as the sixty-tick waits before saves need.
        for (int i = 0; i < count; i++) host.tick();
    }

    @Test
    void placedStationRefusesWithoutPaperThenOpensOnBothSides() {
        Host host = TestHost.fresh(GameType.SURVIVAL);
        BlockPos pos = placeStation(host, 4000);
        use(host, pos);
        // Without paper the station refuses with need_paper and no screen opens.
        assertEquals(text("need_paper"), lastMessage(host));
        assertNull(host.client.screen);

        host.player.getInventory().add(new ItemStack(Items.PAPER, 2));
        use(host, pos);
        BadgeStationScreen screen = assertInstanceOf(BadgeStationScreen.class, host.client.screen);
        // Opening without a blueprint carries an empty initial design.
        assertEquals(new BadgeStationOpenData(Optional.empty(), 3, 1000), screen.getMenu().openData());
        assertInstanceOf(BadgeStationMenu.class, host.player.containerMenu);
        // OCCUPIED is set on the block while the player has it open, and the close below clears
        // it.
        assertTrue(host.server.overworld().getBlockState(pos).getValue(BadgeStationBlock.OCCUPIED));

        click(screen, 50, 3, 0); // close
        assertNull(host.client.screen);
        // Closing returns the server player to the plain inventory menu.
        assertEquals(host.player.inventoryMenu, host.player.containerMenu);
        assertFalse(host.server.overworld().getBlockState(pos).getValue(BadgeStationBlock.OCCUPIED));
    }

    @Test
    void designPickedOnTheScreenIsSavedAndTheBlueprintCarriesIt() {
        Host host = TestHost.fresh(GameType.SURVIVAL);
        BlockPos pos = placeStation(host, 4010);
        host.player.getInventory().add(new ItemStack(Items.PAPER, 2));
        use(host, pos);
        Screen screen = host.client.screen;

        click(screen, 34, 109, 0); // ribbon, variant 1
        click(screen, 34, 131, 0); // gem inset, variant 1
        // Ten scroll steps down over the part list bring the gem inset's accent row into view.
        for (int i = 0; i < 10; i++) {
            screen.mouseScrolled((screen.width - 232) / 2 + 50, (screen.height - 153) / 2 + 100, 0, -1);
        }
        click(screen, 34, 125, 0); // gem inset accent 1, scrolled into view
        click(screen, 127, 39, 0); // chosen: main part
        click(screen, 130, 76, 0); // material list: first metal (gold)
        click(screen, 163, 39, 0); // chosen: gem inset
        click(screen, 219, 60, 0); // mode arrow: metal to gem
        click(screen, 130, 76, 0); // material list: first gem (emerald)
        // Rendering with the mouse at (190, 105) in the panel shows the cost tooltip. The emerald
        // is picked both as the inset gem and as its accent, so two are needed.
        screen.render(GRAPHICS, (screen.width - 232) / 2 + 190, (screen.height - 153) / 2 + 105, 0);
        assertTrue(GRAPHICS.lastTooltip.stream().anyMatch(line -> line.getString().equals("Needs item.minecraft.emerald x2")));
        // Right-clicking copies the main part's gold onto the selected inset, which is why the
        // final cost lists gold twice and emerald once.
        click(screen, 127, 39, 1); // right click: copy the main part's gold
        click(screen, 145, 39, 0); // chosen: ribbon, a dye
        click(screen, 172, 74, 0); // hue bar top: red
        click(screen, 166, 74, 0); // square top right: full colour
        click(screen, 185, 88, 0); // hex field, twice to select all
        click(screen, 185, 88, 0);
        // The saved ribbon becomes dye 0x3366CC, and the cost later lists blue dye for it.
        type(screen, "3366CC");
        screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0); // leaves the hex field
        screen.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0); // only shows a hint
        // The screen must still be open after Escape.
        assertEquals(screen, host.client.screen);

        click(screen, 172, 3, 0); // settings
        // The settings panel is centred, its corner 100 left of and 40 above the screen centre,
        // and its controls are clicked from that corner.
        int sx = screen.width / 2 - 100;
        int sy = screen.height / 2 - 40;
        screen.mouseClicked(sx + 2, sy + 2, 0); // limited
        screen.mouseClicked(sx + 2, sy + 40, 0); // size box
        // Control is held both as a screen modifier and in the key event, so Ctrl+A selects the
        // box's text and typing 5 replaces it, giving edition size 5.
        Screen.setHeldModifiers(GLFW.GLFW_MOD_CONTROL);
        screen.keyPressed(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_MOD_CONTROL);
        Screen.setHeldModifiers(0);
        type(screen, "5");
        screen.mouseClicked(sx + 2, sy + 64, 0); // rarity: uncommon
        screen.mouseClicked(sx + 2, sy + 87, 0); // glint
        screen.mouseClicked(screen.width / 2, sy + 125, 0); // back

        screen.render(GRAPHICS, (screen.width - 232) / 2 + 190, (screen.height - 153) / 2 + 105, 0);
        String tooltip = GRAPHICS.lastTooltip.stream().map(Component::getString).toList().toString();
        // After the settings change, the cost also lists a golden carrot and an enchanted book,
        // one line per ingredient in the order shown.
        assertEquals("[Cost, Needs item.minecraft.gold_ingot x2, Needs item.minecraft.emerald x1, Needs item.minecraft.golden_carrot x1,"
                + " Needs item.minecraft.enchanted_book x1, Needs item.minecraft.blue_dye x1]", tooltip);

        // The first save comes right after opening and is refused as too fast; after sixty ticks
        // the same hold saves.
        holdSave(host, screen); // too early for the server
        assertEquals(text("too_fast"), lastMessage(host));
        ticks(host, 60);
        holdSave(host, screen);
        assertEquals(text("saved"), lastMessage(host));
        assertNull(host.client.screen);
        // Saving used one of the two papers in slot 0 and put the new blueprint in slot 1.
        assertEquals(1, host.player.getInventory().getItem(0).getCount());

        ItemStack blueprint = host.player.getInventory().getItem(1);
        assertTrue(blueprint.is(ModItems.BLUEPRINT), blueprint.toString());
        BadgeDesign design = blueprint.get(ModDataComponents.BADGE_DESIGN);
        // The blueprint's design id must resolve in the server database to a record with the same
        // look and the chosen settings.
        DesignRecord record = BadgeDesignDatabase.get(host.server).find(design.designId()).orElseThrow();
        assertEquals(design.look(), record.look());
        assertEquals(Optional.of(5), record.editionSize());
        assertEquals(new BadgeStyle(Rarity.UNCOMMON, true), record.style());
        assertEquals(new BadgeLook(id("round"), new MainPick(id("round"), 1, id("gold")), List.of(SubPartPick.plain(id("ribbon"), 1,
                ColourSpec.dye(0x3366CC)), INSET)), record.look());
    }

    @Test
    void ownBlueprintOpensForEditingAndTheUpdateSurvivesARestart() {
        Host host = TestHost.fresh(GameType.SURVIVAL);
        BlockPos pos = placeStation(host, 4020);
        BadgeDesignDatabase db = BadgeDesignDatabase.get(host.server);
        // A blueprint of the player's own unminted design, held in the main hand, opens the
        // station for editing.
        DesignRecord record = db.register(round(), PlayerRef.of(host.player), Optional.empty(), BadgeStyle.NONE);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, blueprint(record));
        use(host, pos); // no paper needed
        Screen screen = host.client.screen;
        click(screen, 34, 39, 0); // main strip: shield
        ticks(host, 60);
        holdSave(host, screen);
        assertEquals(text("updated"), lastMessage(host));
        // Updating rewrites the held blueprint in place. It keeps the same design id and gets the
        // new main part, and the database record changes with it.
        BadgeDesign carried = host.player.getMainHandItem().get(ModDataComponents.BADGE_DESIGN);
        assertEquals(record.designId(), carried.designId());
        assertEquals(id("shield"), carried.look().main().part());
        assertEquals(carried.look(), db.find(record.designId()).orElseThrow().look());
        assertTrue(host.player.getInventory().getItem(1).isEmpty(), "no second blueprint");

        host.server.stopServer(); // writes the world folder
        // A second server on the same world folder must load the updated look, so the change
        // reached disk.
        MinecraftServer restarted = new MinecraftServer(host.gameDir.resolve("world"), host.registries);
        assertEquals(carried.look(), BadgeDesignDatabase.get(restarted).find(record.designId()).orElseThrow().look());
    }

    @Test
    void refusalsShowTheirMessage() {
        Host host = TestHost.fresh(GameType.SURVIVAL);
        BlockPos pos = placeStation(host, 4030);
        // Paper held only in the off hand lets the station open and pays for the save.
        host.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.PAPER));
        // Swaps in an empty part registry only for this open. The finally block puts the loaded
        // one back, so later steps and tests see the parts again.
        BadgeRegistry loaded = BadgeRegistries.server();
        BadgeRegistries.setServer(BadgeRegistry.EMPTY);
        try {
            use(host, pos);
        } finally {
            BadgeRegistries.setServer(loaded);
        }
        assertEquals(text("no_parts"), lastMessage(host));
        // The first use opens the station; a second use while it is open gets in_use.
        use(host, pos);
        use(host, pos);
        assertEquals(text("in_use"), lastMessage(host));
        ticks(host, 60);
        // Edition sizes 0 and 1001 are both refused as invalid.
        for (int size : new int[] {0, 1001}) {
            // Sent straight to the server without the screen, so these checks cover the server's
            // own refusal rules.
            PacketDistributor.sendToServer(new SaveDesignPayload(round(), Optional.of(size), BadgeStyle.NONE));
            assertEquals(text("invalid"), lastMessage(host));
        }
        PacketDistributor.sendToServer(new SaveDesignPayload(look(id("round"), id("emerald")), Optional.empty(), BadgeStyle.NONE));
        assertEquals(text("invalid"), lastMessage(host));
        // A refused save leaves the paper, while the accepted one below uses it up.
        assertEquals(1, host.player.getItemInHand(InteractionHand.OFF_HAND).getCount());
        PacketDistributor.sendToServer(new SaveDesignPayload(round(), Optional.empty(), BadgeStyle.NONE));
        assertEquals(text("saved"), lastMessage(host));
        assertTrue(host.player.getItemInHand(InteractionHand.OFF_HAND).isEmpty());

        BadgeDesignDatabase db = BadgeDesignDatabase.get(host.server);
        DesignRecord other = db.register(round(), new PlayerRef(UUID.randomUUID(), "Other"), Optional.empty(), BadgeStyle.NONE);
        DesignRecord minted = db.mint(db.register(round(), PlayerRef.of(host.player), Optional.empty(), BadgeStyle.NONE), host.player.getUUID());
        DesignRecord own = db.register(round(), PlayerRef.of(host.player), Optional.empty(), BadgeStyle.NONE);
        // Each iteration resets the host player and holds one blueprint. Another player's
        // blueprint gives not_yours and a minted own one gives already_minted. The unminted own
        // one opens with no message, so the last two messages are the two refusals.
        for (DesignRecord record : List.of(other, minted, own)) {
            TestHost.fresh(GameType.SURVIVAL).player.setItemInHand(InteractionHand.MAIN_HAND, blueprint(record));
            use(host, pos);
        }
        List<String> messages = messages(host);
        assertEquals(List.of(text("not_yours"), text("already_minted")), messages.subList(messages.size() - 2, messages.size()));
        ticks(host, 60);
        // With the inventory cleared, saving the design being edited fails with blueprint_missing.
        host.player.getInventory().clearContent();
        PacketDistributor.sendToServer(new SaveDesignPayload(round(), Optional.empty(), BadgeStyle.NONE));
        assertEquals(text("blueprint_missing"), lastMessage(host));

        // A creative player may open another player's blueprint, and the screen starts from that
        // design.
        TestHost.fresh(GameType.CREATIVE).player.setItemInHand(InteractionHand.MAIN_HAND, blueprint(other));
        use(host, pos);
        assertEquals(Optional.of(BadgeDesign.blueprintOf(other)), ((BadgeStationScreen) host.client.screen).getMenu().openData().initial());
        // Puts the host back in survival so it is not left in creative mode.
        TestHost.fresh(GameType.SURVIVAL);
    }

    @Test
    void validatorNamesTheFirstProblem() {
        TestHost.get();
        SubPartPick ribbon = SubPartPick.plain(id("ribbon"), 1, ColourSpec.dye(0x112233));
        // A round badge with a dyed ribbon and the gold inset passes, which gives an empty result.
        assertEquals(Optional.empty(), BadgeDesignValidator.validate(round(ribbon, INSET), BadgeRegistries.server(), false));
        // Each entry pairs a fragment of the expected message with a look that breaks one rule;
        // for example round(ribbon, ribbon) puts two sub-parts on the same layer.
        Map<String, BadgeLook> bad = Map.of(
                "unknown main part", look(id("star"), id("iron")),
                "does not match main part", new BadgeLook(id("shield"), round().main(), List.of()),
                "is not a metal", look(id("round"), id("emerald")),
                "gem_inset does not apply to badgeit:shield", new BadgeLook(id("shield"), look(id("shield"), id("gold")).main(), List.of(INSET)),
                "two sub-parts on layer -1", round(ribbon, ribbon),
                "ribbon tint does not allow metal", round(SubPartPick.plain(id("ribbon"), 1, GOLD)),
                "rgb out of range", round(SubPartPick.plain(id("ribbon"), 1, new ColourSpec(TintMethod.DYE, Optional.empty(), Optional.of(1 << 24)))),
                "accent 2 out of range", round(SubPartPick.withAccent(id("gem_inset"), 1, GOLD, 2, ColourSpec.gem(id("emerald")))));
        bad.forEach((reason, look) -> {
            // A look that passes becomes "none", so the assertion fails and prints both the
            // expected reason and what was found.
            String problem = BadgeDesignValidator.validate(look, BadgeRegistries.server(), false).orElse("none");
            assertTrue(problem.contains(reason), reason + " / " + problem);
        });
    }

    static BadgeLook look(ResourceLocation main, ResourceLocation material) {
        // A look with only a main part, in variant 1 with the given material.
        return new BadgeLook(main, new MainPick(main, 1, material), List.of());
    }

    static BadgeLook round(SubPartPick... subs) {
        // Round iron badge in variant 1 with the given sub-parts, used as a valid base.
        return new BadgeLook(id("round"), new MainPick(id("round"), 1, id("iron")), List.of(subs));
    }

    static ItemStack blueprint(DesignRecord record) {
        ItemStack stack = new ItemStack(ModItems.BLUEPRINT);
        // Blueprint stack for a stored record, carrying its design through BADGE_DESIGN.
        stack.set(ModDataComponents.BADGE_DESIGN, BadgeDesign.blueprintOf(record));
        return stack;
    }

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("badgeit", path);
    }

}
