/*
 * Lists the material kinds, each with its serialized name and the TintMethod it maps to.
 */
package teltero.badgeit.badge.registry;

import com.mojang.serialization.Codec;

import teltero.badgeit.badge.TintMethod;

import net.minecraft.util.StringRepresentable;

public enum MaterialType implements StringRepresentable {
    METAL("metal", TintMethod.METAL),
    GEM("gem", TintMethod.GEM);

    /**
     * Reads and writes a kind by its serialized name, metal or gem.
     */
    public static final Codec<MaterialType> CODEC = StringRepresentable.fromEnum(MaterialType::values);

    private final String name;
    private final TintMethod method;

    MaterialType(String name, TintMethod method) {
        this.name = name;
        this.method = method;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public TintMethod method() {
        return method;
    }
}
