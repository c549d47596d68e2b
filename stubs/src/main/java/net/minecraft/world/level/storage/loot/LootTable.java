// Stand-in for Minecraft 1.21.1's LootTable: pools of item entries decoded from a datapack's loot table JSON.
// Each pool picks one entry per roll ("rolls", default 1); the entry's item goes through its functions in order.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;

public record LootTable(List<Pool> pools) {
    public static final LootTable EMPTY = new LootTable(List.of());

    private static final Codec<String> ITEM_TYPE = Codec.STRING.validate(type -> type.equals("minecraft:item")
            ? DataResult.success(type) : DataResult.error(() -> "Only minecraft:item entries are in the stand-in: " + type));

    public record Entry(Item item, List<LootItemFunction> functions) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ITEM_TYPE.fieldOf("type").forGetter(entry -> "minecraft:item"),
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").forGetter(Entry::item),
                LootItemFunctions.TYPED_CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(Entry::functions)
        ).apply(instance, (type, item, functions) -> new Entry(item, functions)));
    }

    /**
     * Rolls must be a plain integer here; Minecraft also accepts number providers such as uniform
     * ranges.
     */
    public record Pool(int rolls, List<Entry> entries) {
        public static final Codec<Pool> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.optionalFieldOf("rolls", 1).forGetter(Pool::rolls),
                Entry.CODEC.listOf().fieldOf("entries").forGetter(Pool::entries)
        ).apply(instance, Pool::new));
    }

    public static final Codec<LootTable> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Pool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(LootTable::pools)
    ).apply(instance, LootTable::new));

    public List<ItemStack> getRandomItems(LootContext context) {
        List<ItemStack> items = new ArrayList<>();
        for (Pool pool : pools) {
            for (int roll = 0; roll < pool.rolls() && !pool.entries().isEmpty(); roll++) {
                // Entries are picked with equal chance here; Minecraft weighs them by "weight" and
                // "quality", which this codec ignores along with pool conditions and bonus rolls.
                Entry entry = pool.entries().get(context.getRandom().nextInt(pool.entries().size()));
                ItemStack stack = new ItemStack(entry.item());
                for (LootItemFunction function : entry.functions()) {
                    stack = function.apply(stack, context);
                }
                items.add(stack);
            }
        }
        return items;
    }
}
