/*
 * Pairs a player's UUID with a username captured when the reference is built. It can be encoded
 * both as saved data and over the network, and only the UUID identifies the player.
 */
package teltero.badgeit.badge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;

/**
 * A player's uuid plus the username at the time the reference was made.
 */
public record PlayerRef(UUID id, String name) {

    /**
     * Both keys are required, and the uuid uses the vanilla UUID codec form.
     */
    public static final Codec<PlayerRef> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(PlayerRef::id),
            Codec.STRING.fieldOf("name").forGetter(PlayerRef::name)
    ).apply(instance, PlayerRef::new));

    /**
     * The UUID is written first, then the name as a UTF-8 string, in the same order the
     * constructor receives them.
     */
    public static final StreamCodec<ByteBuf, PlayerRef> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, PlayerRef::id,
            ByteBufCodecs.STRING_UTF8, PlayerRef::name,
            PlayerRef::new
    );

    /**
     * Reads the account username from the game profile at the moment of the call. Later renames do
     * not update an existing reference.
     */
    public static PlayerRef of(ServerPlayer player) {
        return new PlayerRef(player.getUUID(), player.getGameProfile().getName());
    }
}
