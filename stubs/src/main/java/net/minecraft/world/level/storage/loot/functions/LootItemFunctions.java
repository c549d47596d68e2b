// Stand-in for Minecraft 1.21.1's LootItemFunctions: decodes a loot function by its registered "function" type.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;

public final class LootItemFunctions {
    public static final Codec<LootItemFunction> TYPED_CODEC = BuiltInRegistries.LOOT_FUNCTION_TYPE.byNameCodec()
            .dispatch("function", LootItemFunction::getType, LootItemFunctionType::codec);

    private LootItemFunctions() {
    }
}
