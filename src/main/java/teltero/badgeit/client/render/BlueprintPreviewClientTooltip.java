/*
 * Gives a blueprint's tooltip one component that is either a grey hint line or, while shift is
 * held, the front face of the blueprint's badge. The front is blitted at SCALE times its size from
 * the cached composite texture. The shift check is repeated in each size and render method, so the
 * layout and both render passes switch together.
 */
package teltero.badgeit.client.render;

import teltero.badgeit.item.BlueprintPreviewTooltip;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

/**
 * Shows a hint line, or while shift is held the blueprint's badge front at
 * three times its size.
 */
public final class BlueprintPreviewClientTooltip implements ClientTooltipComponent {

    private static final int SCALE = 3;
    /**
     * The side of the shown square, with each of the badge's SIZE pixels drawn SCALE screen units
     * wide.
     */
    private static final int IMAGE = BadgeCompositor.SIZE * SCALE;
    private static final int PADDING = 2;
    private static final int HINT_COLOUR = -1;

    private static final int TEXT_HEIGHT = 9;

    private static final Component HINT =
            Component.translatable("tooltip.badgeit.blueprint.preview_hint")
                    .withStyle(ChatFormatting.DARK_GRAY);

    private final BlueprintPreviewTooltip tooltip;

    public BlueprintPreviewClientTooltip(BlueprintPreviewTooltip tooltip) {
        this.tooltip = tooltip;
    }

    private static boolean previewing() {
        return Screen.hasShiftDown();
    }

    @Override
    public int getHeight() {
        // The extra PADDING in preview mode leaves room for the one-unit downward offset that
        // renderImage draws at.
        return previewing() ? IMAGE + PADDING : TEXT_HEIGHT + 1;
    }

    @Override
    public int getWidth(Font font) {
        return previewing() ? IMAGE : font.width(HINT);
    }

    @Override
    public void renderText(Font font, int x, int y, Matrix4f pose, MultiBufferSource.BufferSource buffers) {
        if (!previewing()) {
            font.drawInBatch(HINT, x, y, HINT_COLOUR, true, pose, buffers, Font.DisplayMode.NORMAL, 0, 15728880);
        }
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics graphics) {
        if (!previewing()) {
            return;
        }
        // The look is cached, so redrawing every frame does not composite it again, and a look
        // that draws nothing shows the placeholder. The blit declares the full texture width of
        // REGIONS times SIZE but takes a SIZE-square source at u=0, so it reads only the front
        // region.
        BadgeTextureCache.Entry entry = BadgeTextureCache.get(tooltip.look());
        // The texture holds front, back and clasp side by side; only the front is drawn.
        graphics.blit(entry.textureId(), x, y + 1, IMAGE, IMAGE, 0, 0, BadgeCompositor.SIZE, BadgeCompositor.SIZE,
                BadgeCompositor.REGIONS * BadgeCompositor.SIZE, BadgeCompositor.SIZE);
    }
}
