package teltero.badgeit.badge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * The data badge identity stored on an item: the definition id plus, for a numbered badge, the
 * 1-based number of that copy.
 *
 * @param id     the data badge definition id
 * @param number the 1-based per-id number of a numbered copy, empty otherwise
 */
public record DataBadge(ResourceLocation id, Optional<Integer> number) {

    /**
     * Decoding rejects a number below 1, and an absent "number" field decodes to empty.
     */
    public static final Codec<DataBadge> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(DataBadge::id),
            Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("number").forGetter(DataBadge::number)
    ).apply(instance, DataBadge::new));

    /**
     * The network form sends the number as an optional var-int and does not apply the range check
     * the data codec does.
     */
    public static final StreamCodec<ByteBuf, DataBadge> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, DataBadge::id,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs::optional), DataBadge::number, DataBadge::new
    );

    private static final String IDENTITY_PREFIX = "badgeit:data_badge:";

    /** The stable identity of every copy of this badge, derived from the id alone. */
    public UUID designId() {
        // A name-based (MD5) UUID of the prefix plus the id, so every numbered copy of one id
        // shares it. Changing the prefix changes every design id.
        return UUID.nameUUIDFromBytes((IDENTITY_PREFIX + this.id).getBytes(StandardCharsets.UTF_8));
    }
}
