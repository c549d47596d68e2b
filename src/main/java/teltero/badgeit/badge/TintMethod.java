package teltero.badgeit.badge;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/** How a spec is coloured. */
public enum TintMethod implements StringRepresentable {
	/**
	 * The ordinal is the network id, so reordering or inserting constants changes what the other
	 * side decodes. The names are the saved form.
	 */
	NONE("none"),
	METAL("metal"),
	GEM("gem"),
	DYE("dye");

	public static final Codec<TintMethod> CODEC = StringRepresentable.fromEnum(TintMethod::values);

	/**
	 * An ordinal outside the constants throws on lookup.
	 */
	public static final StreamCodec<ByteBuf, TintMethod> STREAM_CODEC =
			ByteBufCodecs.idMapper(ordinal -> TintMethod.values()[ordinal], Enum::ordinal);

	private final String name;

	TintMethod(String name) {
		this.name = name;
	}

	@Override
	public String getSerializedName() {
		return this.name;
	}

	/** Whether the colour comes from a material rather than a dye or nothing. */
	public boolean usesMaterial() {
		// NONE and DYE return false.
		return this == METAL || this == GEM;
	}
}
