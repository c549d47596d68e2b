/*
 * Records which main part, which sub-parts and which colours make up a badge, with one codec for
 * saved data and one for the network.
 */
package teltero.badgeit.badge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * The visible part of a badge: which parts it is built from and how they are coloured.
 */
public record BadgeLook(ResourceLocation type, MainPick main, List<SubPartPick> subparts)
        implements BadgeAppearance {

    public static final Codec<BadgeLook> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.fieldOf("type").forGetter(BadgeLook::type),
            MainPick.CODEC.fieldOf("main").forGetter(BadgeLook::main),
            SubPartPick.CODEC.listOf().optionalFieldOf("subparts", List.of()).forGetter(BadgeLook::subparts)
    ).apply(i, BadgeLook::new));

    public static final StreamCodec<ByteBuf, BadgeLook> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, BadgeLook::type,
            MainPick.STREAM_CODEC, BadgeLook::main,
            SubPartPick.STREAM_CODEC.apply(ByteBufCodecs.list()), BadgeLook::subparts,
            BadgeLook::new
    );

    public BadgeLook {
        // The record keeps an unmodifiable copy. A null list or a null element throws here.
        subparts = List.copyOf(subparts);
    }
}
