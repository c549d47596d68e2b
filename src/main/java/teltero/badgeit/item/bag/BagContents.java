package teltero.badgeit.item.bag;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import teltero.badgeit.config.BadgeItConfig;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * Contents of a Badge Bag, stored on the item stack in {@code ModDataComponents.BAG_CONTENTS}.
 * {@code items} holds {@link #size()} slots: slot 0 is the display badge, slots 1.. are
 * the storage slots.
 */
public record BagContents(int pages, List<ItemStack> items) {

	public static final int MIN_PAGES = 1;
	public static final int MAX_PAGES = 16;
	public static final int PAGE_SIZE = 8;
	/**
	 * One page gives 9 empty slots: the display slot plus 8 storage slots.
	 */
	public static final BagContents DEFAULT = of(MIN_PAGES, List.of());

	public static final Codec<BagContents> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.intRange(MIN_PAGES, MAX_PAGES).fieldOf("pages").forGetter(BagContents::pages),
			ItemStack.OPTIONAL_CODEC.listOf().fieldOf("items").forGetter(BagContents::items)
	).apply(instance, BagContents::of));

	public static final StreamCodec<RegistryFriendlyByteBuf, BagContents> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, BagContents::pages,
			ItemStack.OPTIONAL_LIST_STREAM_CODEC, BagContents::items,
			BagContents::of
	);

	/**
	 * Normalizes to exactly {@code 1 + PAGE_SIZE * clamp(pages)} immutable slots, filling
	 * missing slots with empty stacks and dropping extra ones. The codec and stream codec
	 * both decode through here.
	 */
	public static BagContents of(int pages, List<ItemStack> items) {
		// Out-of-range page counts are clamped rather than rejected. For example, 20 pages becomes
		// 16 pages, which is 129 slots, and 0 becomes 1.
		int clamped = Math.max(MIN_PAGES, Math.min(MAX_PAGES, pages));
		int size = sizeFor(clamped);
		List<ItemStack> copy = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			// Each stack is copied, so later changes to the caller's stacks never reach the stored
			// contents.
			copy.add(i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
		}
		return new BagContents(clamped, List.copyOf(copy));
	}

	public static int sizeFor(int pages) {
		// For example, 2 pages gives 1 + 8 * 2 = 17 slots.
		return 1 + PAGE_SIZE * pages;
	}

	public int size() {
		return sizeFor(pages);
	}

	public ItemStack display() {
		return items.get(0);
	}

	/** Number of occupied storage slots. */
	public int storedCount() {
		int count = 0;
		for (int i = 1; i < items.size(); i++) {
			if (!items.get(i).isEmpty()) {
				count++;
			}
		}
		return count;
	}

	public boolean canUpgrade() {
		// The cap comes from the config, not MAX_PAGES, and of() still clamps any result to
		// MAX_PAGES.
		return pages < BadgeItConfig.bagMaxPages();
	}

	/** Same slots on a different page count. */
	public BagContents withPages(int newPages) {
		// Lowering the page count drops every item past the new size.
		return of(newPages, items);
	}
}
