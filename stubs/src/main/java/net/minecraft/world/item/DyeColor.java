// Stand-in for Minecraft 1.21.1's DyeColor. The diffuse colours are the stand-in's own approximations of each dye.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;

public enum DyeColor implements StringRepresentable {
    WHITE(0, "white", 0xF5F5F5),
    ORANGE(1, "orange", 0xF08020),
    MAGENTA(2, "magenta", 0xC850C0),
    LIGHT_BLUE(3, "light_blue", 0x40B0E0),
    YELLOW(4, "yellow", 0xF8D840),
    LIME(5, "lime", 0x80C820),
    PINK(6, "pink", 0xF090B0),
    GRAY(7, "gray", 0x505458),
    LIGHT_GRAY(8, "light_gray", 0xA0A0A0),
    CYAN(9, "cyan", 0x1898A0),
    PURPLE(10, "purple", 0x8830B8),
    BLUE(11, "blue", 0x3848A8),
    BROWN(12, "brown", 0x805430),
    GREEN(13, "green", 0x587818),
    RED(14, "red", 0xB03028),
    BLACK(15, "black", 0x202024);

    public static final Codec<DyeColor> CODEC = StringRepresentable.fromEnum(DyeColor::values);
    public static final StreamCodec<ByteBuf, DyeColor> STREAM_CODEC = ByteBufCodecs.idMapper(DyeColor::byId, DyeColor::getId);

    private final int id;
    private final String name;
    private final int textureDiffuseColor;

    DyeColor(int id, String name, int rgb) {
        this.id = id;
        this.name = name;
        this.textureDiffuseColor = 0xFF000000 | rgb;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    // Opaque ARGB.
    public int getTextureDiffuseColor() {
        return textureDiffuseColor;
    }

    // Unknown ids give WHITE.
    public static DyeColor byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : WHITE;
    }

    @Nullable
    public static DyeColor byName(String name, @Nullable DyeColor fallback) {
        for (DyeColor color : values()) {
            if (color.name.equals(name)) {
                return color;
            }
        }
        return fallback;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
