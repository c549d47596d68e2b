/*
 * Handles pick-block for creative players aiming at badges. For an item frame, badge stand or
 * badge checker holding a badge, it sends a PickBadgePayload to the server. For a corkboard, it
 * finds the pinned entry nearest the crosshair and either sends a payload (badges) or fills the
 * hand on the client (sheets and other pinned items). The boolean result is true when the aimed
 * target is one this code handles.
 */
package teltero.badgeit.client;

import teltero.badgeit.block.checker.BadgeCheckerBlockEntity;
import teltero.badgeit.block.corkboard.CorkboardBlock;
import teltero.badgeit.block.corkboard.CorkboardBlockEntity;
import teltero.badgeit.block.corkboard.CorkboardTargets;
import teltero.badgeit.block.stand.BadgeStandBlockEntity;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.network.PickBadgePayload;
import teltero.badgeit.platform.Services;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class PickBlockClient {

    private PickBlockClient() {}

    public static boolean pick(Minecraft client) {
        var player = client.player;
        HitResult target = client.hitResult;
        // Only creative players (instabuild) are handled, and a missing player, level or hit
        // target ends with false.
        if (player == null || client.level == null || target == null || !player.getAbilities().instabuild) {
            return false;
        }
        // An entity hit is settled here and never reaches the block checks; only item frames
        // holding a badge with a design count.
        if (target instanceof EntityHitResult entityHit) {
            if (entityHit.getEntity() instanceof ItemFrame itemFrame && isBadge(itemFrame.getItem())) {
                Services.PLATFORM.sendPayloadToServer(PickBadgePayload.entity(itemFrame.getId()));
                return true;
            }
            return false;
        }
        if (!(target instanceof BlockHitResult blockHit)) {
            return false;
        }
        var blockEntity = client.level.getBlockEntity(blockHit.getBlockPos());
        // A corkboard returns pickOnBoard's result directly, so it never reaches the stand and
        // checker test below.
        if (blockEntity instanceof CorkboardBlockEntity board) {
            return pickOnBoard(client, board, blockHit);
        }
        boolean standHasBadge = blockEntity instanceof BadgeStandBlockEntity stand && isBadge(stand.badge());
        boolean checkerHasBadge = blockEntity instanceof BadgeCheckerBlockEntity checker && isBadge(checker.badge());
        if (standHasBadge || checkerHasBadge) {
            // The exact hit location is sent along with the block position.
            Services.PLATFORM.sendPayloadToServer(PickBadgePayload.block(blockHit.getBlockPos(), blockHit.getLocation()));
            return true;
        }
        return false;
    }

    private static boolean pickOnBoard(Minecraft client, CorkboardBlockEntity board, BlockHitResult hit) {
        // Converts the block hit into coordinates on the board's face for its facing; a null
        // result ends the pick with false.
        var faceHit = CorkboardBlock.faceCoordinates(hit, board.facing());
        if (faceHit == null) {
            return false;
        }
        // Face coordinates are scaled by 16 before the nearest-target lookup, so a hit at 0.5,
        // 0.25 becomes 8, 4.
        var target = CorkboardTargets.nearest(board, faceHit.x * 16.0F, faceHit.y * 16.0F);
        // No target, or a target without a pin, leaves nothing to pick.
        if (target.isEmpty() || target.get().pin() == null) {
            return false;
        }
        var found = target.get();
        switch (found.kind()) {
            case BADGE:
                // Pinned badges go through the server the same way as stands and checkers.
                Services.PLATFORM.sendPayloadToServer(
                        PickBadgePayload.block(hit.getBlockPos(), hit.getLocation()));
                break;
            case SHEET:
                // A sheet entry picks the pin's sheet stack, or EMPTY when there is none, which
                // pickLocally then ignores while this method still returns true.
                pickLocally(client, found.pinOrThrow().sheet().orElse(ItemStack.EMPTY));
                break;
            default:
                pickLocally(client, found.pinOrThrow().stack());
                break;
        }
        return true;
    }

    private static void pickLocally(Minecraft client, ItemStack pinned) {
        if (pinned.isEmpty() || client.player == null || client.gameMode == null) {
            return;
        }
        var inventory = client.player.getInventory();
        // A one-count copy is handed to the inventory, so the pinned stack keeps its count; the
        // call below then reports the resulting main-hand stack as a creative slot change, so it
        // must come after this line.
        inventory.setPickedItem(pinned.copyWithCount(1));
        // USE_ROW_SLOT_START + selected turns the hotbar index into the player inventory menu slot, where the
        // hotbar is slots 36 to 44.
        client.gameMode.handleCreativeModeItemAdd(
                client.player.getItemInHand(InteractionHand.MAIN_HAND),
                InventoryMenu.USE_ROW_SLOT_START + inventory.selected);
    }

    private static boolean isBadge(ItemStack stack) {
        // A badge counts only when it carries a design component; a plain badge item is ignored by
        // every check above.
        return stack.is(ModItems.BADGE) && stack.has(ModDataComponents.BADGE_DESIGN);
    }
}
