/*
 * Turns a loot-table entry into a minted data badge. The codec reads the usual loot conditions
 * plus a badge id. At loot time, run looks that id up in the server badge registry and hands the
 * definition to the minter. When the id is unknown, the incoming stack passes through unchanged
 * and a warning is logged at most once per id.
 */
package teltero.badgeit.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.badge.DataBadgeMinter;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.badge.registry.DataBadgeDefinition;
import teltero.badgeit.init.ModLootFunctions;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Loot function {@code badgeit:data_badge}, selects a data-authored badge in a loot table.
 * The stack is built at loot time by {@link DataBadgeMinter} from the badge definition.
 */
public final class DataBadgeLootFunction extends LootItemConditionalFunction {

	public static final MapCodec<DataBadgeLootFunction> CODEC = RecordCodecBuilder.mapCodec(instance -> commonFields(instance)
			.and(ResourceLocation.CODEC.fieldOf("badge").forGetter(f -> f.badge))
			.apply(instance, DataBadgeLootFunction::new));
	/** Unknown badge ids already warned about, so each is logged only once. */
	private static final Set<ResourceLocation> WARNED = Collections.synchronizedSet(new HashSet<>());

	private final ResourceLocation badge;

	private DataBadgeLootFunction(List<LootItemCondition> conditions, ResourceLocation badge) {
		super(conditions);
		this.badge = badge;
	}

	@Override
	public LootItemFunctionType<DataBadgeLootFunction> getType() {
		return ModLootFunctions.DATA_BADGE;
	}

	@Override
	protected ItemStack run(ItemStack stack, LootContext context) {
		// The definition is looked up on each call, not when the codec decodes, so the id is
		// checked against whatever registry the server holds at loot time.
		DataBadgeDefinition definition = BadgeRegistries.server().dataBadge(badge).orElse(null);
		if (definition == null) {
			// add returns false for an id already in the set, which suppresses the repeat warning;
			// the synchronized set lets concurrent loot rolls share it.
			if (WARNED.add(badge)) {
				BadgeIt.LOGGER.warn("Loot function badgeit:data_badge references unknown data badge {}", badge);
			}
			return stack;
		}
		// The incoming count, floored at 1, is the amount passed to the minter, so a count of 0
		// still asks for one; only the first minted stack is returned, e.g. count 3 gives
		// mint(server, definition, 3).get(0).
		return DataBadgeMinter.mint(context.getLevel().getServer(), definition, Math.max(1, stack.getCount())).get(0);
	}
}
