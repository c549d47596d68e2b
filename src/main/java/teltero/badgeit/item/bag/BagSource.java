package teltero.badgeit.item.bag;

import java.util.Optional;

import teltero.badgeit.block.bag.BadgeBagBlock;
import teltero.badgeit.block.bag.BadgeBagBlockEntity;
import teltero.badgeit.block.bag.BagColor;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

/**
 * Read/write/validity bridge between the bag menu and where the contents actually live — a
 * bag item in the holder's hand or a bag block.
 */
public interface BagSource {

	/**
	 * A stack without the component reads as the one-page DEFAULT.
	 */
	BagContents read();

	void write(BagContents contents);

	boolean stillValid(Player viewer);

	/** Dye color of the bag, if any. */
	Optional<DyeColor> color();

	default void closed() {
	}

	/**
	 * Inventory slot holding the bag item itself, so the menu can keep it from being moved
	 * or nested. -1 = no lock.
	 */
	default int lockedSlot() {
		return -1;
	}

	static BagSource ofHand(ServerPlayer player, InteractionHand hand) {
		Inventory inventory = player.getInventory();
		int slot = hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND;
		return new BagSource() {
			@Override
			public BagContents read() {
				return inventory.getItem(slot).getOrDefault(ModDataComponents.BAG_CONTENTS, BagContents.DEFAULT);
			}

			@Override
			public void write(BagContents contents) {
				ItemStack stack = inventory.getItem(slot);
				// If the slot no longer holds a bag, the write is dropped, so the contents are
				// never stamped onto another item.
				if (stack.is(ModItems.BADGE_BAG)) {
					stack.set(ModDataComponents.BAG_CONTENTS, contents);
				}
			}

			@Override
			public boolean stillValid(Player viewer) {
				// Only the opening player may keep the menu open. A main-hand bag also needs the
				// same hotbar slot still selected.
				return viewer == player && inventory.getItem(slot).is(ModItems.BADGE_BAG)
						&& (hand != InteractionHand.MAIN_HAND || inventory.selected == slot);
			}

			@Override
			public Optional<DyeColor> color() {
				return Optional.ofNullable(inventory.getItem(slot).get(ModDataComponents.BAG_COLOR));
			}

			@Override
			public int lockedSlot() {
				// Only a main-hand bag is locked
				return hand == InteractionHand.MAIN_HAND ? slot : -1;
			}
		};
	}

	static BagSource ofBlock(BadgeBagBlockEntity bag, ServerPlayer player) {
		// The viewer is recorded on open. closed() clears it only if it is still this player, so a
		// newer viewer is kept.
		bag.setViewer(player.getUUID());
		return new BagSource() {
			@Override
			public BagContents read() {
				return bag.contents();
			}

			@Override
			public void write(BagContents contents) {
				bag.setContents(contents);
			}

			@Override
			public boolean stillValid(Player viewer) {
				return !bag.isRemoved()
						&& viewer.level().getBlockEntity(bag.getBlockPos()) == bag
						&& viewer.canInteractWithBlock(bag.getBlockPos(), 4.0);
			}

			@Override
			public Optional<DyeColor> color() {
				// The block entity's own color wins. Otherwise the COLOR state's dye is used, and
				// a null dye gives an empty result.
				return bag.color().or(() -> Optional.ofNullable(bag.getBlockState().getValue(BadgeBagBlock.COLOR).dye()));
			}

			@Override
			public void closed() {
				if (player.getUUID().equals(bag.viewer())) {
					bag.setViewer(null);
				}
			}
		};
	}
}
