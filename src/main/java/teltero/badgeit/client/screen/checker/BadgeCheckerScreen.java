/*
 * Client screen for the badge checker at a given block position. A text field limited to 16
 * letters, digits or underscores starts with a name the caller supplies. Check sends the trimmed
 * name with spend false, and Confirm or Enter sends it with spend true and then closes the screen.
 * A result payload passed to showResult is stored as a coloured line that render draws below the
 * buttons, and the world keeps running while the screen is open.
 */
package teltero.badgeit.client.screen.checker;

import java.util.regex.Pattern;

import teltero.badgeit.network.CheckerNamePayload;
import teltero.badgeit.network.CheckerResultPayload;
import teltero.badgeit.platform.Services;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * GUI of the badge checker. Check sends the entered name to the server, Confirm
 * sends it confirmed and closes the screen. The answer comes back in a CheckerResultPayload.
 */
public class BadgeCheckerScreen extends Screen {

    /**
     * The star allows the empty string, so the filter still accepts a field that has been cleared.
     */
    private static final Pattern ALLOWED = Pattern.compile("[A-Za-z0-9_]*");
    private static final int FIELD_WIDTH = 160;
    private static final int BUTTON_WIDTH = 76;
    private static final int ROW = 24;

    /**
     * Sent with every request so the server knows which checker block the name is for.
     */
    private final BlockPos pos;
    private final String initialName;
    private EditBox nameField;
    @Nullable
    private Component result;

    public BadgeCheckerScreen(BlockPos pos, String initialName) {
        super(Component.translatable("gui.badgeit.checker.title"));
        this.pos = pos;
        this.initialName = initialName;
    }

    @Override
    protected void init() {
        // The layout hangs from top, 40 pixels above the centre. On a screen 240 high, top is 80:
        // the title is at 80, the label at 93, the field at 104, the buttons at 128 and the result
        // at 154.
        int cx = this.width / 2;
        int top = this.height / 2 - 40;

        this.nameField = new EditBox(this.font, cx - FIELD_WIDTH / 2, top + ROW, FIELD_WIDTH, 20,
                Component.translatable("gui.badgeit.checker.input"));
        this.nameField.setMaxLength(16);
        this.nameField.setFilter(text -> ALLOWED.matcher(text).matches());
        // setValue runs through the length limit and filter set just above, so the initial name
        // meets the same rules as typed text.
        this.nameField.setValue(this.initialName);
        this.addRenderableWidget(this.nameField);
        this.setInitialFocus(this.nameField);

        // Check sits flush with the field's left edge and Confirm flush with its right. That
        // leaves a gap of 160 - 2 * 76 = 8 pixels between them.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.badgeit.checker.check"),
                        b -> send(false))
                .bounds(cx - FIELD_WIDTH / 2, top + ROW * 2, BUTTON_WIDTH, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.badgeit.checker.confirm"),
                        b -> confirm())
                .bounds(cx + FIELD_WIDTH / 2 - BUTTON_WIDTH, top + ROW * 2, BUTTON_WIDTH, 20).build());
    }

    /**
     * An empty name, after trimming, sends nothing. The spend flag is the only difference between
     * a check and a confirm.
     */
    private void send(boolean spend) {
        String name = this.nameField.getValue().trim();
        if (name.isEmpty()) {
            return;
        }
        Services.PLATFORM.sendPayloadToServer(new CheckerNamePayload(this.pos, name, spend));
    }

    /**
     * The screen closes even when send returned early because the name was empty.
     */
    private void confirm() {
        send(true);
        this.onClose();
    }

    public void showResult(CheckerResultPayload payload) {
        // The name shown comes from the payload, not from the field, so it names what the server
        // actually checked.
        this.result = payload.found()
                ? Component.translatable("gui.badgeit.checker.found", payload.name()).withStyle(ChatFormatting.GREEN)
                : Component.translatable("gui.badgeit.checker.not_found", payload.name()).withStyle(ChatFormatting.RED);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter and keypad Enter confirm only while the name field has focus.
        if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) && this.nameField.isFocused()) {
            this.confirm();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The title, label and result are drawn after super so they appear on top of the
        // background and widgets.
        super.render(graphics, mouseX, mouseY, partialTick);
        int cx = this.width / 2;
        int top = this.height / 2 - 40;
        graphics.drawCenteredString(this.font, this.title, cx, top, 0xFFFFFF);
        graphics.drawString(this.font, Component.translatable("gui.badgeit.checker.input"),
                cx - FIELD_WIDTH / 2, top + ROW - 11, 0xA0A0A0);
        if (this.result != null) {
            graphics.drawCenteredString(this.font, this.result, cx, top + ROW * 3 + 2, 0xFFFFFF);
        }
    }

    /**
     * Returning false keeps a singleplayer world running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
