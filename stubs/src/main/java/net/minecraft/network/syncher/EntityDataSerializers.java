// Stand-in for Minecraft 1.21.1's EntityDataSerializers (only what this mod and the other stand-ins call).
package net.minecraft.network.syncher;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.forValueType(ByteBufCodecs.VAR_INT);
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.forValueType(ItemStack.OPTIONAL_STREAM_CODEC);

    private EntityDataSerializers() {
    }
}
