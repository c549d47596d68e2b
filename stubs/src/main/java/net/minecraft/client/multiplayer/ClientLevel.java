// Stand-in for Minecraft 1.21.1's ClientLevel (only what this mod calls): the client's mirror of the
// server level, fed by the host with block changes and block entity update tags.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    public ClientLevel(RegistryAccess registryAccess) {
        super(Level.OVERWORLD, registryAccess, true);
    }

    @Override
    public List<Player> players() {
        return getAllEntities().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    // Mirrors a server-side change: the block state (creating or dropping the block entity as the block
    // needs), then the block entity's update tag, if one was sent.
    public void applyUpdate(BlockPos pos, BlockState state, @Nullable CompoundTag updateTag) {
        setBlock(pos, state, Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
        BlockEntity blockEntity = getBlockEntity(pos);
        if (updateTag != null && blockEntity != null) {
            blockEntity.handleUpdateTag(updateTag, registryAccess());
        }
    }
}
