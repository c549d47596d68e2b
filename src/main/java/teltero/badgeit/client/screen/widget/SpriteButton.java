package teltero.badgeit.client.screen.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A button drawn from a sprite sheet.
 *
 * <p>The variant frames sit side by side in one sheet, each one {@code width}
 * wide: frame 0 is the idle face, frame 1 the hovered face (shown while the
 * cursor is over an active button), frame 2 the
 * {@linkplain #setActive(boolean) inactive} face. A sheet with fewer frames
 * simply never shows the inactive one.
 */
public final class SpriteButton implements StationWidget {
    private static final int FRAME_IDLE = 0;
    private static final int FRAME_HOVER = 1;
    private static final int FRAME_INACTIVE = 2;

    private final ResourceLocation sheet;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int frames;
    private final Runnable onPress;
    @Nullable
    private final Component tooltip;
    private boolean active = true;

    public SpriteButton(ResourceLocation sheet, int x, int y, int width, int height, int frames, @Nullable Component tooltip, Runnable onPress) {
        this.sheet = sheet;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.frames = frames;
        this.tooltip = tooltip;
        this.onPress = onPress;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isHovered(double mouseX, double mouseY) {
        return StationWidget.within(mouseX, mouseY, x, y, width, height);
    }

    @Nullable
    public Component tooltip() {
        return tooltip;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        // An inactive button shows frame 2 only if the sheet has one. Otherwise it shows the idle
        // face, never the hover face.
        var frame = !active && frames > FRAME_INACTIVE ? FRAME_INACTIVE :
            active && isHovered(mouseX, mouseY) ? FRAME_HOVER : FRAME_IDLE;
        // The frame's u is frame * width and the sheet is width * frames wide. For example, width
        // 20 with 3 frames gives a 60 px sheet, with the hover face at u=20.
        graphics.blit(sheet, x, y, 0, frame * width, 0, width, height, width * frames, height);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click on an active, hovered button runs onPress and consumes the click.
        if (button != 0 || !active || !isHovered(mouseX, mouseY)) {
            return false;
        }
        onPress.run();
        return true;
    }
}
