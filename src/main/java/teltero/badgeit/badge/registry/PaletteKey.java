package teltero.badgeit.badge.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * The template colours of the part textures. A pixel whose colour is main[i] (main part) or sub[i]
 * (sub-part) is repainted with the material's palette[i] or sub-palette[i].
 */
public record PaletteKey(List<Integer> main, List<Integer> sub) {

    public static final Codec<PaletteKey> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            RgbCodec.CODEC.listOf().fieldOf("main").forGetter(PaletteKey::main),
            RgbCodec.CODEC.listOf().fieldOf("sub").forGetter(PaletteKey::sub)
    ).apply(instance, PaletteKey::new));

    public static final PaletteKey DEFAULT = new PaletteKey(
            List.of(0xFFFFFF, 0xC8C8C8, 0x969696, 0x646464, 0x323232),
            List.of(0xFF0000, 0xC80000, 0x960000, 0x640000));

    public boolean isValid() {
        return main.size() == 5 && sub.size() == 4;
    }
}
