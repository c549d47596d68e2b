/*
 * Drives the badge bag end to end through the shared host, using real client clicks and server
 * calls. It covers opening a held bag, placing and breaking it, crafting with cork and dye in the
 * 2x2 inventory grid, and washing the dye out in a water cauldron. Each test starts from
 * TestHost.fresh in survival, so menus and inventory left by an earlier test do not carry over.
 * The helpers build bags with given pages and items, click menu slots as the client, fill the
 * crafting grid, and aim block hits at block centres. The world tests place blocks at x 8000 and x
 * 8010, away from each other.
 */
package teltero.badgeit.bag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import teltero.badgeit.TestHost;
import teltero.badgeit.block.bag.BadgeBagBlock;
import teltero.badgeit.block.bag.BadgeBagBlockEntity;
import teltero.badgeit.block.bag.BagColor;
import teltero.badgeit.client.screen.bag.BadgeBagScreen;
import teltero.badgeit.config.BadgeItConfig;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.item.bag.BadgeBagMenu;
import teltero.badgeit.item.bag.BagContents;

import com.mojang.authlib.GameProfile;

import host.Host;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

class BagTest {
    private Host host;
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        // Resets the shared player before every test: menu closed, inventory empty, slot 0
        // selected, not sneaking.
        host = TestHost.fresh(GameType.SURVIVAL);
        player = host.player;
    }

    /**
     * Stores the items through BagContents.of. The assertions below show that the first stack
     * becomes the display item: bag(2, badge, badge) has a display badge and one stored badge.
     */
    private static ItemStack bag(int pages, ItemStack... items) {
        ItemStack bag = new ItemStack(ModItems.BADGE_BAG);
        bag.set(ModDataComponents.BAG_CONTENTS, BagContents.of(pages, List.of(items)));
        return bag;
    }

    /**
     * Clicks as the client in its current menu with button 0. The client game mode sends the click
     * to the server, so both sides apply it.
     */
    private void click(int slot, ClickType type) {
        host.client.gameMode.handleInventoryMouseClick(host.client.player.containerMenu.containerId, slot, 0, type,
                host.client.player);
    }

    /**
     * Aims at the centre of the block with the given face; the hit is not marked as inside the
     * block.
     */
    private BlockHitResult hit(BlockPos pos, Direction face) {
        return new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
    }

    @Test
    void heldBagOpensPagedMenuOnBothSidesAndKeepsWhatIsStored() throws Exception {
        Path config = host.gameDir.resolve("config/badgeit_config.json");
        // bag_min_pages 2 makes opening raise the one-page bag to two pages, as the asserts on
        // pages() show. The finally block deletes the file and reloads, so later tests get the
        // defaults.
        Files.writeString(config, "{\"bag_min_pages\": 2}");
        BadgeItConfig.load();
        try {
            player.getInventory().setItem(0, bag(1));
            player.getInventory().setItem(9, new ItemStack(ModItems.BADGE, 3));
            player.getInventory().setItem(1, new ItemStack(Items.STONE));
            // Using the held bag opens its menu on the server, and flush delivers the open to the
            // client.
            host.playerGameMode().useItem(InteractionHand.MAIN_HAND);
            host.flush();
        } finally {
            Files.delete(config);
            BadgeItConfig.load();
        }
        // The client screen and the server menu are both checked, because the open runs on both
        // sides.
        BadgeBagScreen screen = assertInstanceOf(BadgeBagScreen.class, host.client.screen);
        BadgeBagMenu menu = screen.getMenu();
        assertInstanceOf(BadgeBagMenu.class, player.containerMenu);
        assertEquals(2, menu.pages());
        assertEquals(2, player.getInventory().getItem(0).get(ModDataComponents.BAG_CONTENTS).pages());

        // Page 0: a shift-clicked badge goes to the display slot, the rest spills into the pages.
        click(9, ClickType.QUICK_MOVE);
        // Inventory slot 9 held three badges: one went to menu slot 0, the display slot. The other
        // two went into the pages, where slots 1 and 2 of page 1 show them below.
        assertTrue(menu.getSlot(0).getItem().is(ModItems.BADGE));
        assertEquals(0, player.getInventory().getItem(9).getCount());
        // Not a badge: hotbar to main inventory; the held bag's slot (menu 36) does not move.
        click(37, ClickType.QUICK_MOVE);
        // In this menu, slots 9 to 35 map straight to inventory slots 9 to 35, and 36 to 44 map to
        // the hotbar. The stone from menu 37 therefore ends up in inventory slot 9.
        assertTrue(player.getInventory().getItem(9).is(Items.STONE));
        click(36, ClickType.QUICK_MOVE);
        click(36, ClickType.PICKUP);
        // A shift-click and a plain pick-up on the held bag's slot both leave the bag where it is
        // and the cursor empty.
        assertTrue(player.getInventory().getItem(0).is(ModItems.BADGE_BAG));
        assertTrue(menu.getCarried().isEmpty());

        // The screen's forward arrow turns the page on the server and the client sees it.
        int left = (screen.width - 176) / 2;
        // These values centre a 176 by 151 panel, and the forward arrow is clicked at left + 160,
        // top + 35.
        int top = (screen.height - 151) / 2;
        screen.mouseClicked(left + 160, top + 35, 0);
        // The page has changed in both the server menu and the client menu.
        assertEquals(1, ((BadgeBagMenu) player.containerMenu).page());
        assertEquals(1, menu.page());
        assertTrue(menu.getSlot(1).getItem().is(ModItems.BADGE));
        assertTrue(menu.getSlot(2).getItem().is(ModItems.BADGE));
        screen.mouseClicked(left + 160, top + 35, 0);
        screen.mouseClicked(left + 160, top + 35, 0);
        // Three forward clicks in all leave the page at 2, not 3, so turning stops at the last
        // page.
        assertEquals(2, menu.page());
        // Taking a badge from a page by clicking it on the screen.
        screen.mouseClicked(left + 10, top + 35, 0);
        // left + 10 is the back arrow, which returns the view to page 1.
        assertEquals(1, ((BadgeBagMenu) player.containerMenu).page());
        // Holding shift turns the next click into a quick move. The modifier is cleared in finally
        // so that later clicks stay plain.
        Screen.setHeldModifiers(GLFW.GLFW_MOD_SHIFT);
        try {
            // The slot's corner sits at 53, 13 inside the panel, and + 8 clicks its middle.
            screen.mouseClicked(left + 53 + 8, top + 13 + 8, 0);
        } finally {
            Screen.setHeldModifiers(0);
        }
        // The quick move put the badge into inventory slot 8.
        assertTrue(player.getInventory().getItem(8).is(ModItems.BADGE));

        // Closing from the client also ends the server menu, and the bag's contents then appear on
        // the held stack.
        host.client.player.closeContainer();
        host.flush();
        assertNull(host.client.screen);
        BagContents stored = player.getInventory().getItem(0).get(ModDataComponents.BAG_CONTENTS);
        assertTrue(stored.display().is(ModItems.BADGE));
        // One badge is stored: two went into the pages and one has been taken out.
        assertEquals(1, stored.storedCount());
        List<Component> tooltip = host.client.player.getInventory().getItem(0)
                .getTooltipLines(Item.TooltipContext.EMPTY, host.client.player, TooltipFlag.NORMAL);
        assertEquals("1/16 badges", tooltip.get(1).getString());
    }

    @Test
    void placedBagKeepsEverythingOpensForOneViewerAndDropsWhole() {
        // A stone floor at a known spot, with the bag placed on its top face.
        BlockPos ground = new BlockPos(8000, 64, 0);
        host.server.overworld().setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        player.setPos(8000.5, 65, 2.5);
        // A yaw of 180 faces the player north, and the placed bag faces SOUTH, back toward the
        // player.
        player.setYRot(180);
        ItemStack held = bag(2, new ItemStack(ModItems.BADGE), new ItemStack(ModItems.BADGE));
        held.set(ModDataComponents.BAG_COLOR, DyeColor.RED);
        held.set(DataComponents.CUSTOM_NAME, Component.literal("Pins"));
        player.getInventory().setItem(0, held);
        // Shift is held only for the placing use and is released before the tick.
        player.setShiftKeyDown(true);
        host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND, hit(ground, Direction.UP));
        player.setShiftKeyDown(false);
        // The tick lets the placed block and its block entity reach the client.
        host.tick();

        BlockPos pos = ground.above();
        var state = host.server.overworld().getBlockState(pos);
        assertTrue(state.is(ModBlocks.BADGE_BAG));
        // The item's DyeColor RED becomes the block's BagColor.RED state.
        assertEquals(BagColor.RED, state.getValue(BadgeBagBlock.COLOR));
        assertEquals(Direction.SOUTH, state.getValue(BadgeBagBlock.FACING));
        assertTrue(player.getInventory().getItem(0).isEmpty());
        // The client block entity already holds the contents, so they were synced and not just
        // kept on the server.
        var clientBag = assertInstanceOf(BadgeBagBlockEntity.class, host.client.level.getBlockEntity(pos));
        assertEquals(2, clientBag.contents().pages());
        assertTrue(clientBag.contents().display().is(ModItems.BADGE));

        host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND, hit(pos, Direction.NORTH));
        host.flush();
        BadgeBagMenu menu = assertInstanceOf(BadgeBagScreen.class, host.client.screen).getMenu();
        // The menu opened from the block carries the same colour and page count as the item that
        // was placed.
        assertEquals(DyeColor.RED, menu.color().orElseThrow());
        assertEquals(2, menu.pages());

        // A second server-side player, used only to try opening the bag while the first player has
        // it open.
        ServerPlayer other = new ServerPlayer(host.server, host.server.overworld(),
                new GameProfile(UUID.randomUUID(), "Other"));
        other.setPos(8000.5, 65, 2.5);
        ServerPlayerGameMode otherClicks = new ServerPlayerGameMode(other);
        otherClicks.useItemOn(InteractionHand.MAIN_HAND, hit(pos, Direction.NORTH));
        // Refused: its open menu is still its own inventory, and it is told why.
        assertEquals(other.inventoryMenu, other.containerMenu);
        assertEquals("Someone else has this bag open", other.receivedMessages().getLast().getString());

        // Take the display badge while it stands there, then close; now the other player may open it.
        click(0, ClickType.QUICK_MOVE);
        // Closing the first viewer frees the bag for the other player.
        host.client.player.closeContainer();
        host.flush();
        otherClicks.useItemOn(InteractionHand.MAIN_HAND, hit(pos, Direction.NORTH));
        assertInstanceOf(BadgeBagMenu.class, other.containerMenu);
        other.closeContainer();
        // destroyBlock goes through the survival break path, which spawns the drops.
        assertTrue(host.playerGameMode().destroyBlock(pos));
        assertTrue(host.server.overworld().getBlockState(pos).isAir());
        List<ItemEntity> drops = host.server.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1));
        // Exactly one stack drops, so the stored badges stay inside the bag and do not spill.
        assertEquals(1, drops.size());
        ItemStack dropped = drops.get(0).getItem();
        // The drop entity is discarded so that it does not stay in the world.
        drops.get(0).discard();
        assertTrue(dropped.is(ModItems.BADGE_BAG));
        assertEquals(DyeColor.RED, dropped.get(ModDataComponents.BAG_COLOR));
        assertEquals("Pins", dropped.getHoverName().getString());
        BagContents contents = dropped.get(ModDataComponents.BAG_CONTENTS);
        assertEquals(2, contents.pages());
        // The display badge was taken earlier, so the display is empty and one badge is still
        // stored.
        assertTrue(contents.display().isEmpty());
        assertEquals(1, contents.storedCount());
        // The taken display badge went to inventory slot 8.
        assertFalse(player.getInventory().getItem(8).isEmpty());
    }

    /** Puts the stacks in the inventory's 2x2 grid by clicks and returns what the result slot offers the client. */
    private ItemStack craft(ItemStack... grid) {
        for (int index = 0; index < grid.length; index++) {
            player.getInventory().setItem(index, grid[index]);
            host.flush();
            // Picks the stack up from hotbar menu slot 36 + index and drops it into grid slot 1 +
            // index; menu slot 0 is the result. More than four stacks would run past the 2x2 grid.
            click(36 + index, ClickType.PICKUP);
            click(1 + index, ClickType.PICKUP);
        }
        // Reads the client's result slot, which the server has filled after the clicks.
        return host.client.player.inventoryMenu.getSlot(0).getItem();
    }

    private void clearGrid() {
        // removed() on the inventory menu returns the grid items to the player, so the next craft
        // starts from an empty grid.
        player.inventoryMenu.removed(player);
        host.flush();
    }

    @Test
    void corkAddsAPageAndDyeColoursInTheCraftingGrid() {
        Item cork = ModBlocks.CORK.asItem();
        // The bag goes into grid slot 1 and the cork into grid slot 2.
        ItemStack result = craft(bag(1, new ItemStack(ModItems.BADGE)), new ItemStack(cork));
        assertEquals(2, result.get(ModDataComponents.BAG_CONTENTS).pages());
        assertTrue(result.get(ModDataComponents.BAG_CONTENTS).display().is(ModItems.BADGE));
        click(0, ClickType.PICKUP);
        assertEquals(2, player.inventoryMenu.getCarried().get(ModDataComponents.BAG_CONTENTS).pages());
        // Taking the result consumes both ingredients from the grid.
        assertTrue(player.inventoryMenu.getSlot(1).getItem().isEmpty());
        assertTrue(player.inventoryMenu.getSlot(2).getItem().isEmpty());
        // The carried bag is discarded so that it does not return to the inventory.
        player.inventoryMenu.setCarried(ItemStack.EMPTY);
        // At bag_max_pages (8) the cork no longer matches.
        assertEquals(8, craft(bag(7), new ItemStack(cork)).get(ModDataComponents.BAG_CONTENTS).pages());
        clearGrid();
        // Seven pages plus cork gives eight, but eight pages plus cork gives no result.
        assertTrue(craft(bag(8), new ItemStack(cork)).isEmpty());
        clearGrid();

        result = craft(bag(1), new ItemStack(Items.RED_DYE));
        // The dye recipe sets the colour on a copy of the bag.
        assertEquals(DyeColor.RED, result.get(ModDataComponents.BAG_COLOR));
        clearGrid();
        // Refused: a second dye, a second bag, a dye alone, dye and cork.
        assertTrue(craft(bag(1), new ItemStack(Items.RED_DYE), new ItemStack(Items.BLUE_DYE)).isEmpty());
        clearGrid();
        // Two bags reach the reject branch of the dye scan.
        assertTrue(craft(bag(1), bag(1), new ItemStack(Items.RED_DYE)).isEmpty());
        clearGrid();
        assertTrue(craft(new ItemStack(Items.RED_DYE)).isEmpty());
        clearGrid();
        // Dye with cork matches neither the cork recipe nor the dye recipe.
        assertTrue(craft(new ItemStack(Items.RED_DYE), new ItemStack(cork)).isEmpty());
        clearGrid();
    }

    @Test
    void waterCauldronWashesTheColourOut() {
        BlockPos pos = new BlockPos(8010, 64, 0);
        host.server.overworld().setBlockAndUpdate(new BlockPos(8010, 63, 0), Blocks.STONE.defaultBlockState());
        // A full water cauldron, level 3, standing on stone.
        host.server.overworld().setBlockAndUpdate(pos, Blocks.WATER_CAULDRON.defaultBlockState()
                .setValue(LayeredCauldronBlock.LEVEL, 3));
        player.setPos(8010.5, 64, 2.5);
        ItemStack dyed = bag(1);
        dyed.set(ModDataComponents.BAG_COLOR, DyeColor.BLUE);
        player.getInventory().setItem(0, dyed);
        host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND, hit(pos, Direction.UP));
        // Using a dyed bag on the water cauldron removes BAG_COLOR and lowers the water by one
        // level, from 3 to 2.
        assertFalse(player.getInventory().getItem(0).has(ModDataComponents.BAG_COLOR));
        assertEquals(2, host.server.overworld().getBlockState(pos).getValue(LayeredCauldronBlock.LEVEL));
        // An undyed bag leaves the water alone.
        host.playerGameMode().useItemOn(InteractionHand.MAIN_HAND, hit(pos, Direction.UP));
        // The water stays at level 2 for the now undyed bag.
        assertEquals(2, host.server.overworld().getBlockState(pos).getValue(LayeredCauldronBlock.LEVEL));
    }
}
