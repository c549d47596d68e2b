/*
 * The three values of the checker's RESULT block property, stored in block-state data under their
 * lowercase names.
 */
package teltero.badgeit.block.checker;

import net.minecraft.util.StringRepresentable;

public enum CheckResult implements StringRepresentable {
    IDLE("idle"),
    MATCH("match"),
    MISMATCH("mismatch");

    private final String name;

    CheckResult(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
