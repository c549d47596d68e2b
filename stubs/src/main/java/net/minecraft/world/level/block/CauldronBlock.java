// Stand-in for Minecraft 1.21.1's empty CauldronBlock (only what this mod calls).
package net.minecraft.world.level.block;

import java.util.HashMap;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class CauldronBlock extends AbstractCauldronBlock {
    public static final MapCodec<CauldronBlock> CODEC = simpleCodec(CauldronBlock::new);

    public CauldronBlock(BlockBehaviour.Properties properties) {
        // Nothing is done with an item on an empty cauldron in the stand-in.
        super(properties, new CauldronInteraction.InteractionMap("empty", new HashMap<>()));
    }

    @Override
    protected MapCodec<CauldronBlock> codec() {
        return CODEC;
    }
}
