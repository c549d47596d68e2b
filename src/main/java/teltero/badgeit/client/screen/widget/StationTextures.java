/*
 * Builds the resource locations of the badge station's GUI sprites once, as static constants made
 * by one helper, and gives the slot edge length used to size and draw item slots.
 */
package teltero.badgeit.client.screen.widget;

import net.minecraft.resources.ResourceLocation;

/** Paths of the UI sprites under {@code assets/badgeit/textures/gui/badgestation/}. */
public final class StationTextures {
    /**
     * Each name resolves through gui, so "bg" becomes badgeit:textures/gui/badgestation/bg.png; a
     * name must match the PNG's base name exactly.
     */
    public static final ResourceLocation BACKGROUND = gui("bg");
    public static final ResourceLocation CLOSE = gui("close");
    public static final ResourceLocation SETTINGS = gui("settings");
    public static final ResourceLocation SAVE = gui("save");
    public static final ResourceLocation SLOT = gui("slot");
    public static final ResourceLocation SELECTED = gui("selected");
    public static final ResourceLocation BLOCKED = gui("icon_blocked");
    public static final ResourceLocation SLIDE_HORIZONTAL = gui("slide_horizontal");
    public static final ResourceLocation SLIDE_VERTICAL = gui("slide_vertical");
    public static final ResourceLocation SLIDE_XL = gui("slide_xl");
    public static final ResourceLocation PARTS_SLIDER = gui("parts_slider");
    public static final ResourceLocation ARROW_LEFT = gui("arrow_left");
    public static final ResourceLocation ARROW_RIGHT = gui("arrow_right");
    public static final ResourceLocation COLOUR_POINT = gui("colorpick_point");
    public static final ResourceLocation COLOUR_LINE = gui("colorpick_line");

    /** Edge of one item slot. */
    public static final int SLOT_SIZE = 18;

    /**
     * The private constructor keeps the class from being instantiated, since it holds only
     * constants.
     */
    private StationTextures() {
    }

    /**
     * Adds the station folder before the name and ".png" after it; fromNamespaceAndPath throws if
     * the path contains characters a resource location forbids, such as uppercase letters.
     */
    private static ResourceLocation gui(String name) {
        return ResourceLocation.fromNamespaceAndPath("badgeit", "textures/gui/badgestation/" + name + ".png");
    }
}
