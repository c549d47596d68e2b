/*
 * Handles a middle-click pick on a badge, for creative players only. The badge comes from an item
 * frame entity or from a block: the corkboard target nearest the hit point, or a stand's or
 * checker's badge. A range check comes first in both cases. If the player already has a matching
 * stack, a one-count copy is picked. Otherwise BadgeMinter mints a copy, and for blocks the
 * block's own item is the fallback. Item frames have no fallback, so a failed mint changes
 * nothing. The carried-slot packet and the menu broadcast then sync the result to the client.
 */
package teltero.badgeit.network;

import teltero.badgeit.badge.BadgeMinter;
import teltero.badgeit.block.checker.BadgeCheckerBlockEntity;
import teltero.badgeit.block.corkboard.CorkboardBlock;
import teltero.badgeit.block.corkboard.CorkboardBlockEntity;
import teltero.badgeit.block.corkboard.CorkboardTargets;
import teltero.badgeit.block.stand.BadgeStandBlockEntity;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/** Middle click on a badge: in creative, the exact badge becomes the picked item. */
public final class PickBadgeHandler {
    private static final double REACH = 6.0;

    private PickBadgeHandler() {}

    public static void handle(ServerPlayer player, PickBadgePayload payload) {
        // instabuild is the creative-mode ability. A ServerLevel is needed for getEntity and
        // getServer below.
        if (!player.getAbilities().instabuild || !(player.level() instanceof ServerLevel level)) return;

        ItemStack picked;
        // the block's own item, given when no copy of the badge can be minted
        ItemStack fallback = ItemStack.EMPTY;
        if (payload.isEntity()) {
            // The frame check measures distance to the entity, up to 6 blocks (squared 36).
            if (!(level.getEntity(payload.entityId()) instanceof ItemFrame frame)
                    || frame.distanceToSqr(player) > REACH * REACH) {
                return;
            }
            picked = frame.getItem();
        } else {
            BlockPos pos = payload.pos();
            // Block picks measure to the block's centre and allow REACH + 1, so 7 blocks (squared
            // 49).
            if (player.position().distanceToSqr(Vec3.atCenterOf(pos)) > (REACH + 1.0) * (REACH + 1.0)) return;
            // badgeAt returns EMPTY when nothing matches, and the badge check below then rejects
            // it.
            picked = badgeAt(level.getBlockEntity(pos), payload.hit());
            fallback = new ItemStack(level.getBlockState(pos).getBlock().asItem());
        }
        // Only a BADGE item that carries a BADGE_DESIGN component continues. An empty stack or any
        // other item ends the handler.
        if (!picked.is(ModItems.BADGE) || !picked.has(ModDataComponents.BADGE_DESIGN)) return;

        Inventory inventory = player.getInventory();
        // findSlotMatchingItem returns -1 when no slot holds the same item with the same
        // components.
        boolean owned = inventory.findSlotMatchingItem(picked) != -1;
        // copyWithCount gives the player a new one-item stack, not the frame's or board's own
        // instance. An empty mint result falls back to the block item, or to EMPTY on the entity
        // path.
        picked = owned ? picked.copyWithCount(1)
                : BadgeMinter.mintCopy(level.getServer(), picked, player).orElse(fallback);
        if (picked.isEmpty()) return;

        inventory.setPickedItem(picked);
        // Sends the selected slot index so the client's carried item follows setPickedItem.
        player.connection.send(new ClientboundSetCarriedItemPacket(inventory.selected));
        player.inventoryMenu.broadcastChanges();
    }

    /** The badge {@code hit} points at on a board, or the one in a stand or checker, else empty. */
    public static ItemStack badgeAt(BlockEntity blockEntity, Vec3 hit) {
        if (blockEntity instanceof CorkboardBlockEntity board) {
            // The hit point is mapped onto the board face. Scaling by 16 turns the face
            // coordinates into the units nearest() takes, so 0.5 becomes 8.
            Vec2 uv = CorkboardBlock.faceCoordinates(hit, board.getBlockPos(), board.facing());
            // Only a target of kind BADGE yields its pin's stack. Any other kind, or no target,
            // gives EMPTY.
            return CorkboardTargets.nearest(board, uv.x * 16.0F, uv.y * 16.0F)
                    .filter(target -> target.kind() == CorkboardTargets.Kind.BADGE)
                    .map(target -> target.pinOrThrow().stack())
                    .orElse(ItemStack.EMPTY);
        }
        if (blockEntity instanceof BadgeStandBlockEntity stand) return stand.badge();
        if (blockEntity instanceof BadgeCheckerBlockEntity checker) return checker.badge();
        return ItemStack.EMPTY;
    }
}
