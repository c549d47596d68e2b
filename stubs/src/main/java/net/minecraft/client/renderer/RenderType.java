// Stand-in for Minecraft 1.21.1's RenderType (only what this mod calls): a named draw state, nothing is drawn.
package net.minecraft.client.renderer;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final RenderType GLINT = new RenderType("glint", null);
    private static final RenderType GUI_TEXT_HIGHLIGHT = new RenderType("gui_text_highlight", null);
    private static final RenderType GUI_GHOST_RECIPE_OVERLAY = new RenderType("gui_ghost_recipe_overlay", null);

    private final String name;
    private final Optional<ResourceLocation> texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = Optional.ofNullable(texture);
    }

    /**
     * Builds a fresh instance on each call, where Minecraft hands back one cached instance per
     * texture; equals and hashCode below make equal arguments compare equal instead.
     */
    public static RenderType itemEntityTranslucentCull(ResourceLocation texture) {
        return new RenderType("item_entity_translucent_cull", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType text(ResourceLocation texture) {
        return new RenderType("text", texture);
    }

    public static RenderType glint() {
        return GLINT;
    }

    public static RenderType guiTextHighlight() {
        return GUI_TEXT_HIGHLIGHT;
    }

    public static RenderType guiGhostRecipeOverlay() {
        return GUI_GHOST_RECIPE_OVERLAY;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RenderType type && type.name.equals(name) && type.texture.equals(texture);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + texture.hashCode();
    }

    @Override
    public String toString() {
        return name + texture.map(id -> "[" + id + "]").orElse("");
    }
}
