// Stand-in for Minecraft 1.21.1's LootItemCondition (only what this mod calls).
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    /** No condition types exist in the stand-in, so any condition fails to decode with a reason. */
    Codec<LootItemCondition> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<LootItemCondition, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.error(() -> "Loot conditions are not in the stand-in yet: " + input);
        }

        @Override
        public <T> DataResult<T> encode(LootItemCondition input, DynamicOps<T> ops, T prefix) {
            return DataResult.error(() -> "Loot conditions are not in the stand-in yet: " + input);
        }
    };
}
