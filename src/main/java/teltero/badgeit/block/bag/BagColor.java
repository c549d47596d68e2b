/*
 * Lists the bag's colours for use as a block-state property. NONE has a null dye and each dye
 * colour has one constant. Each constant serialises by its dye's name, or "none".
 */
package teltero.badgeit.block.bag;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.DyeColor;

import org.jetbrains.annotations.Nullable;

/**
 * The bag block's colour: undyed, or one of the 16 dyes.
 */
public enum BagColor implements StringRepresentable {
    NONE(null),
    WHITE(DyeColor.WHITE), ORANGE(DyeColor.ORANGE), MAGENTA(DyeColor.MAGENTA), LIGHT_BLUE(DyeColor.LIGHT_BLUE),
    YELLOW(DyeColor.YELLOW), LIME(DyeColor.LIME), PINK(DyeColor.PINK), GRAY(DyeColor.GRAY),
    LIGHT_GRAY(DyeColor.LIGHT_GRAY), CYAN(DyeColor.CYAN), PURPLE(DyeColor.PURPLE), BLUE(DyeColor.BLUE),
    BROWN(DyeColor.BROWN), GREEN(DyeColor.GREEN), RED(DyeColor.RED), BLACK(DyeColor.BLACK);

    @Nullable
    private final DyeColor dye;

    BagColor(@Nullable DyeColor dye) {
        this.dye = dye;
    }

    @Nullable
    public DyeColor dye() {
        return dye;
    }

    /**
     * A linear identity search. of(null) matches NONE, and of(DyeColor.RED) returns RED. A dye
     * with no match would also fall back to NONE.
     */
    public static BagColor of(@Nullable DyeColor dye) {
        for (BagColor color : values()) {
            if (color.dye == dye) {
                return color;
            }
        }
        return NONE;
    }

    @Override
    public String getSerializedName() {
        // These names become block-state values, e.g. LIGHT_BLUE gives "light_blue". They must
        // stay unique and in lowercase state-value form.
        return dye == null ? "none" : dye.getSerializedName();
    }
}
