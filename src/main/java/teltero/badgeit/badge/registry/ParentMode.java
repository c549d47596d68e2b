/*
 * Chooses whether a sub-part's parents list is matched against a main part's type id or its own
 * id, as SubPartDefinition.appliesTo does.
 */
package teltero.badgeit.badge.registry;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public enum ParentMode implements StringRepresentable {
    TYPE("type"),
    PART("part");

    public static final Codec<ParentMode> CODEC = StringRepresentable.fromEnum(ParentMode::values);

    private final String name;

    ParentMode(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
