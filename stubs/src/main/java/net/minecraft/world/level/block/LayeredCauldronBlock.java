// Stand-in for Minecraft 1.21.1's LayeredCauldronBlock (only what this mod calls): a cauldron holding 1 to 3 levels.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LayeredCauldronBlock extends AbstractCauldronBlock {
    public static final int MIN_FILL_LEVEL = 1;
    public static final int MAX_FILL_LEVEL = 3;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_CAULDRON;

    private final MapCodec<LayeredCauldronBlock> codec;

    /**
     * Vanilla also takes a precipitation type first; this stub has none.
     */
    public LayeredCauldronBlock(CauldronInteraction.InteractionMap interactions, BlockBehaviour.Properties properties) {
        super(properties, interactions);
        this.codec = RecordCodecBuilder.mapCodec(instance -> instance.group(propertiesCodec())
                .apply(instance, props -> new LayeredCauldronBlock(interactions, props)));
        registerDefaultState(stateDefinition.any().setValue(LEVEL, MIN_FILL_LEVEL));
    }

    @Override
    protected MapCodec<LayeredCauldronBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    /** Takes one level out; the last one leaves an empty cauldron. */
    public static void lowerFillLevel(BlockState state, Level level, BlockPos pos) {
        int remaining = state.getValue(LEVEL) - 1;
        BlockState lowered = remaining == 0 ? Blocks.CAULDRON.defaultBlockState() : state.setValue(LEVEL, remaining);
        // Vanilla then also sends a block-change game event, which this stub leaves out.
        level.setBlockAndUpdate(pos, lowered);
    }
}
