/*
 * Client screen for the badge bag menu, with a front page and further pages that use different
 * backgrounds and colour overlays. The overlay textures are picked in init from the menu's
 * optional dye colour. The back and forward arrows do not turn pages on the client. A left click
 * on a visible arrow sends button id 0 or 1 to the server through the game mode. The current page
 * is read back from the menu every frame to choose the textures and arrow visibility.
 */
package teltero.badgeit.client.screen.bag;

import teltero.badgeit.item.bag.BadgeBagMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.StateSwitchingButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

public class BadgeBagScreen extends AbstractContainerScreen<BadgeBagMenu> {

    private static final ResourceLocation FRONT_BACKGROUND = ResourceLocation.fromNamespaceAndPath("badgeit", "textures/gui/pinbag_gui_frontpage.png");
    private static final ResourceLocation PAGE_BACKGROUND = ResourceLocation.fromNamespaceAndPath("badgeit", "textures/gui/pinbag_gui.png");
    private static final String OVERLAY_FRONT = "textures/gui/pinbag_gui_front_overlay";
    private static final String OVERLAY_PAGE = "textures/gui/pinbag_gui_overlay";
    private static final WidgetSprites PAGE_FORWARD_SPRITES = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("recipe_book/page_forward"),
            ResourceLocation.withDefaultNamespace("recipe_book/page_forward_highlighted"));
    private static final WidgetSprites PAGE_BACKWARD_SPRITES = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("recipe_book/page_backward"),
            ResourceLocation.withDefaultNamespace("recipe_book/page_backward_highlighted"));
    private static final int IMAGE_WIDTH = 176;
    private static final int IMAGE_HEIGHT = 151;
    private static final int OVERLAY_WIDTH = 176;
    private static final int OVERLAY_HEIGHT = 85;
    /**
     * The overlays sit above the image top by these offsets, so they stick out past the
     * background's upper edge.
     */
    private static final int FRONT_OVERLAY_Y = -16;
    private static final int PAGE_OVERLAY_Y = -18;
    private static final int ARROW_WIDTH = 12;
    private static final int ARROW_HEIGHT = 17;
    private static final int BACK_X = 7;
    private static final int FORWARD_X = 157;
    private static final int ARROW_Y = 29;

    private StateSwitchingButton backButton;
    private StateSwitchingButton forwardButton;
    private ResourceLocation frontOverlay;
    private ResourceLocation pageOverlay;

    public BadgeBagScreen(BadgeBagMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = IMAGE_WIDTH;
        this.imageHeight = IMAGE_HEIGHT;
    }

    @Override
    protected void init() {
        super.init();
        // With no colour the suffix is empty and the plain overlays are used. With a dye whose
        // serialized name is red, the page overlay becomes
        // textures/gui/pinbag_gui_overlay_red.png.
        String colorSuffix = this.menu.color().map(dye -> "_" + dye.getSerializedName()).orElse("");
        this.frontOverlay = ResourceLocation.fromNamespaceAndPath("badgeit", OVERLAY_FRONT + colorSuffix + ".png");
        this.pageOverlay = ResourceLocation.fromNamespaceAndPath("badgeit", OVERLAY_PAGE + colorSuffix + ".png");
        // The arrows are placed relative to leftPos and topPos, which super.init has just
        // computed. Both start in the unpressed state.
        this.backButton = new StateSwitchingButton(this.leftPos + BACK_X, this.topPos + ARROW_Y, ARROW_WIDTH, ARROW_HEIGHT, false);
        this.backButton.initTextureValues(PAGE_BACKWARD_SPRITES);
        this.forwardButton = new StateSwitchingButton(this.leftPos + FORWARD_X, this.topPos + ARROW_Y, ARROW_WIDTH, ARROW_HEIGHT, false);
        this.forwardButton.initTextureValues(PAGE_FORWARD_SPRITES);
        this.addRenderableWidget(this.backButton);
        this.addRenderableWidget(this.forwardButton);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Arrow clicks are handled here before super, and only for the left button. Hidden arrows
        // are skipped, so they never turn a page.
        if (button == 0) {
            if (this.backButton.visible && this.backButton.isMouseOver(mouseX, mouseY)) {
                this.turnPage(0);
                return true;
            }
            if (this.forwardButton.visible && this.forwardButton.isMouseOver(mouseX, mouseY)) {
                this.turnPage(1);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Sends the button id to the menu on the other side, 0 for back and 1 for forward. The page
     * change itself is decided there and only shows up here through menu.page(). The page-turn
     * sound plays locally as soon as the click is sent.
     */
    private void turnPage(int buttonId) {
        if (this.minecraft == null || this.minecraft.gameMode == null) {
            return;
        }
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, buttonId);
        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Arrow visibility is recomputed on every frame from the menu's page. For example, with
        // pages() equal to 2, forward shows on pages 0 and 1 and hides on page 2, while back hides
        // only on page 0.
        int page = this.menu.page();
        this.backButton.visible = page > 0;
        this.forwardButton.visible = page < this.menu.pages();
        boolean front = page == 0;
        // The texture size passed equals the drawn size, so the whole 176 by 151 texture is drawn
        // one to one.
        graphics.blit(front ? FRONT_BACKGROUND : PAGE_BACKGROUND, this.leftPos, this.topPos, 0, 0.0F, 0.0F, this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);
        graphics.blit(front ? this.frontOverlay : this.pageOverlay, this.leftPos, this.topPos + (front ? FRONT_OVERLAY_Y : PAGE_OVERLAY_Y), 0, 0.0F, 0.0F, OVERLAY_WIDTH, OVERLAY_HEIGHT, OVERLAY_WIDTH, OVERLAY_HEIGHT);
    }

    /**
     * Left empty so that neither the title nor the inventory label is drawn over the bag art.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The tooltip is drawn after super so it appears above the widgets and slots.
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }
}
