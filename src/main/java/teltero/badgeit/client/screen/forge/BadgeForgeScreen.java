/*
 * Draws the badge forge container and adds a horizontally scrolling strip of ingredient slots, one
 * per kind of material the loaded blueprint needs. A ScrollTrack holds the scroll offset. stripX,
 * isHovering and renderSlot all subtract that offset, so drawn slots, hit tests and highlights
 * stay aligned, and scissoring clips everything to the strip's window. The menu's plan supplies
 * the kinds, cost, status and blueprint: renderBg tints filled strip slots by whether their kind
 * is short, renderGhosts draws faded items in empty slots and the expected badge, and
 * renderTooltip explains empty slots and a locked blueprint. Mouse events reach the track before
 * the container.
 */
package teltero.badgeit.client.screen.forge;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.cost.BadgeCost;
import teltero.badgeit.block.forge.BadgeForgeMenu;
import teltero.badgeit.block.forge.BadgeForgePlan;
import teltero.badgeit.client.screen.widget.ScrollTrack;
import teltero.badgeit.client.screen.widget.StationTextures;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class BadgeForgeScreen extends AbstractContainerScreen<BadgeForgeMenu> {

    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath(
            "badgeit", "textures/gui/manufacture_gui.png");
    private static final ResourceLocation BLUEPRINT_BAND = ResourceLocation.fromNamespaceAndPath(
            "badgeit", "textures/gui/manufacture_blueprint.png");

    private static final int BAND_Y = 37;
    private static final int BAND_WIDTH = 176;
    private static final int BAND_HEIGHT = 40;
    /**
     * The strip's visible window, relative to the GUI corner: 168 pixels wide and one SLOT tall,
     * so about 9.3 slots (168 / 18) show at once.
     */
    private static final int STRIP_X = 7;
    private static final int STRIP_Y = 44;
    private static final int STRIP_WIDTH = 168;
    private static final int TRACK_X = 8;
    private static final int TRACK_Y = 63;
    private static final int TRACK_LENGTH = 160;
    /**
     * Step between strip slots: a 16-pixel item plus a 1-pixel frame on each side.
     */
    private static final int SLOT = 18;
    private static final int GHOST_OVERLAY = 0x30FFFFFF;
    private static final float GHOST_FADE = 0.6F;
    private static final int TINT_INSUFFICIENT = 0x80FFA500;
    private static final int TINT_SUFFICIENT = 0x8000C800;
    private static final int COUNT_COLOUR = 0xFFFFFF;

    private ScrollTrack track;
    /**
     * -1 never equals a real count, so the next syncTrack always sets the track sizes.
     */
    private int trackedKinds = -1;
    /**
     * Last mouse position seen by render, kept for renderSlot, which does not receive the mouse
     * position.
     */
    private double lastMouseX;
    private double lastMouseY;

    public BadgeForgeScreen(BadgeForgeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // Rebuilt on each init because its position depends on leftPos and topPos. Resetting
        // trackedKinds makes syncTrack size the new track.
        this.track = new ScrollTrack(StationTextures.SLIDE_HORIZONTAL, 17, 6, true,
                this.leftPos + TRACK_X, this.topPos + TRACK_Y, TRACK_LENGTH);
        this.trackedKinds = -1;
        syncTrack();
    }

    private void syncTrack() {
        int kinds = this.menu.plan().kinds().size();
        // Sizes are reset only when the number of kinds changes. The content length is kinds * 18
        // against a 168-pixel view, so 12 kinds give 216.
        if (kinds != this.trackedKinds) {
            this.trackedKinds = kinds;
            this.track.setSizes(kinds * SLOT, STRIP_WIDTH);
        }
    }

    private int offset() {
        return this.track.offset();
    }

    private int stripX(int kind) {
        // Screen x of a strip slot after scrolling: kind 2 at offset 10 sits at leftPos +
        // STRIP_SLOT_X + 36 - 10.
        return this.leftPos + BadgeForgeMenu.STRIP_SLOT_X + SLOT * kind - offset();
    }

    private boolean inStrip(double mouseX, double mouseY) {
        return mouseX >= this.leftPos + STRIP_X && mouseX < this.leftPos + STRIP_X + STRIP_WIDTH
                && mouseY >= this.topPos + STRIP_Y && mouseY < this.topPos + STRIP_Y + SLOT;
    }

    private void scissorStrip(GuiGraphics graphics) {
        graphics.enableScissor(this.leftPos + STRIP_X, this.topPos + STRIP_Y,
                this.leftPos + STRIP_X + STRIP_WIDTH, this.topPos + STRIP_Y + SLOT);
    }

    @Override
    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        // Strip slots keep their unscrolled menu positions, so a hover counts only if the mouse is
        // inside the visible strip and over the slot shifted left by the offset.
        if (isStripOrigin(x, y, width)) {
            return inStrip(mouseX, mouseY) && super.isHovering(x - offset(), y, width, height, mouseX, mouseY);
        }
        return super.isHovering(x, y, width, height, mouseX, mouseY);
    }

    private static boolean isStripOrigin(int x, int y, int width) {
        // Recognises a strip slot by its shape alone: it sits on the row one pixel below STRIP_Y,
        // is 16 wide, and lies a whole number of SLOT steps right of the first strip slot.
        return y == STRIP_Y + 1 && width == 16 && x >= BadgeForgeMenu.STRIP_SLOT_X && (x - BadgeForgeMenu.STRIP_SLOT_X) % SLOT == 0;
    }

    @Override
    protected void renderSlot(GuiGraphics graphics, Slot slot) {
        if (!(slot instanceof BadgeForgeMenu.StripSlot)) {
            super.renderSlot(graphics, slot);
            return;
        }
        // The scissor hides slots scrolled outside the window, and the translate moves each slot
        // by the offset. The highlight is drawn inside the same transform so it lines up with the
        // moved slot.
        scissorStrip(graphics);
        graphics.pose().pushPose();
        graphics.pose().translate(-offset(), 0, 0);
        super.renderSlot(graphics, slot);
        if (isHovering(slot.x, slot.y, 16, 16, this.lastMouseX, this.lastMouseY)) {
            renderSlotHighlight(graphics, slot.x, slot.y, 0);
        }
        graphics.pose().popPose();
        graphics.disableScissor();
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(BACKGROUND, this.leftPos, this.topPos, 0, 0, 0, this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);
        syncTrack();
        // Without a blueprint only the base background is drawn: no band, track, frames or tints.
        if (!this.menu.getSlot(BadgeForgeMenu.BLUEPRINT_SLOT).hasItem()) {
            return;
        }
        graphics.blit(BLUEPRINT_BAND, this.leftPos, this.topPos + BAND_Y, 0, 0, 0, BAND_WIDTH, BAND_HEIGHT, BAND_WIDTH, BAND_HEIGHT);
        this.track.render(graphics, mouseX, mouseY);
        Optional<BadgeCost> cost = this.menu.plan().cost();
        if (cost.isEmpty()) {
            return;
        }
        // Keys are kind indices. Filled slots are tinted orange when their kind is short and green
        // otherwise.
        Map<Integer, Integer> missing = cost.get().missing(this.menu.container(), BadgeForgeMenu.GRID_START);
        List<ItemStack> kinds = cost.get().kinds();
        scissorStrip(graphics);
        for (int kind = 0; kind < kinds.size(); kind++) {
            int x = stripX(kind);
            // Skips kinds entirely outside the window. A slot is kept if any of its framed pixels,
            // from x - 1 to x + 16, falls inside.
            if (x + 16 <= this.leftPos + STRIP_X || x - 1 >= this.leftPos + STRIP_X + STRIP_WIDTH) {
                continue;
            }
            int y = this.topPos + STRIP_Y + 1;
            // Each visible kind gets its frame drawn at its scrolled position.
            graphics.blit(StationTextures.SLOT, x - 1, y - 1, 0, 0, 0, SLOT, SLOT, SLOT, SLOT);
            if (this.menu.getSlot(BadgeForgeMenu.GRID_START + kind).hasItem()) {
                int tint = missing.containsKey(kind) ? TINT_INSUFFICIENT : TINT_SUFFICIENT;
                graphics.fill(x, y, x + 16, y + 16, tint);
            }
        }
        graphics.disableScissor();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Stored before super.render so that renderSlot sees this frame's mouse position.
        this.lastMouseX = mouseX;
        this.lastMouseY = mouseY;
        super.render(graphics, mouseX, mouseY, partialTick);
        // Ghosts are drawn after the container so they sit over the slots, and before the tooltip
        // so the tooltip covers them.
        renderGhosts(graphics);
        renderTooltip(graphics, mouseX, mouseY);
    }

    private void renderGhosts(GuiGraphics graphics) {
        BadgeForgePlan plan = this.menu.plan();
        List<ItemStack> kinds = plan.kinds();
        if (!kinds.isEmpty()) {
            scissorStrip(graphics);
            for (int kind = 0; kind < kinds.size(); kind++) {
                // Only empty strip slots get a ghost, which shows the item and count that belong
                // there.
                if (!this.menu.getSlot(BadgeForgeMenu.GRID_START + kind).hasItem()) {
                    renderIngredientGhost(graphics, kinds.get(kind), stripX(kind), this.topPos + STRIP_Y + 1);
                }
            }
            graphics.disableScissor();
        }
        Slot result = this.menu.getSlot(BadgeForgeMenu.RESULT_SLOT);
        // The expected badge appears only while the result slot is empty and the plan status is
        // OK.
        if (!result.hasItem() && plan.status() == BadgeForgePlan.ForgeStatus.OK) {
            plan.blueprint().ifPresent(design -> renderGhost(graphics, badgeOf(design), this.leftPos + result.x, this.topPos + result.y));
        }
    }

    private void renderIngredientGhost(GuiGraphics graphics, ItemStack stack, int x, int y) {
        graphics.renderFakeItem(stack, x, y);
        graphics.pose().pushPose();
        // Raises z by 200 so the faded frame and the count draw over the fake item; the frame at
        // 0.6 alpha dims the item beneath it.
        graphics.pose().translate(0, 0, 200);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.setColor(1.0F, 1.0F, 1.0F, GHOST_FADE);
        graphics.blit(StationTextures.SLOT, x - 1, y - 1, 0, 0, 0, SLOT, SLOT, SLOT, SLOT);
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
        String count = Integer.toString(stack.getCount());
        // Right-aligns the count against the slot's lower-right corner: "12" starts at x + 17
        // minus the width of "12".
        graphics.drawString(this.font, count, x + 17 - this.font.width(count), y + 9, COUNT_COLOUR, true);
        graphics.pose().popPose();
    }

    private void renderGhost(GuiGraphics graphics, ItemStack stack, int x, int y) {
        graphics.renderFakeItem(stack, x, y);
        graphics.fill(RenderType.guiGhostRecipeOverlay(), x, y, x + 16, y + 16, GHOST_OVERLAY);
    }

    private static ItemStack badgeOf(BadgeDesign design) {
        // A new badge stack carrying the design, built only to be shown as the result ghost.
        ItemStack stack = new ItemStack(ModItems.BADGE);
        stack.set(ModDataComponents.BADGE_DESIGN, design);
        return stack;
    }

    @Override
    protected void renderTooltip(GuiGraphics graphics, int x, int y) {
        if (this.hoveredSlot == null) {
            return;
        }
        if (!this.hoveredSlot.hasItem()) {
            // Empty slots show plan information. If the plan gives no lines, the default tooltip
            // is used.
            List<Component> lines = ghostTooltip(this.hoveredSlot.index);
            if (!lines.isEmpty()) {
                graphics.renderComponentTooltip(this.font, lines, x, y);
                return;
            }
        } else if (this.hoveredSlot.index == BadgeForgeMenu.BLUEPRINT_SLOT && !this.menu.gridEmpty()) {
            // Reached when the blueprint slot holds an item and the grid is not empty: the item's
            // usual tooltip gets a red locked line added at the end.
            ItemStack stack = this.hoveredSlot.getItem();
            List<Component> lines = new ArrayList<>(getTooltipFromContainerItem(stack));
            lines.add(Component.translatable("gui.badgeit.forge.blueprint_locked").withStyle(ChatFormatting.RED));
            graphics.renderTooltip(this.font, lines, stack.getTooltipImage(), x, y);
            return;
        }
        super.renderTooltip(graphics, x, y);
    }

    private List<Component> ghostTooltip(int slotIndex) {
        BadgeForgePlan plan = this.menu.plan();
        List<Component> lines = new ArrayList<>();
        // Grid slots lie from GRID_START up to but not including RESULT_SLOT. A grid slot past the
        // plan's kinds gets no lines.
        if (slotIndex >= BadgeForgeMenu.GRID_START && slotIndex < BadgeForgeMenu.RESULT_SLOT) {
            int kind = slotIndex - BadgeForgeMenu.GRID_START;
            if (kind < plan.kinds().size()) {
                ItemStack required = plan.kinds().get(kind);
                lines.add(Component.translatable("gui.badgeit.forge.requires", required.getHoverName(), required.getCount()));
            }
            return lines;
        }
        // Slots outside the grid other than the result slot get no lines.
        if (slotIndex != BadgeForgeMenu.RESULT_SLOT) {
            return lines;
        }
        switch (plan.status()) {
            case UNKNOWN_DESIGN ->
                lines.add(Component.translatable("gui.badgeit.forge.status.unknown").withStyle(ChatFormatting.RED));
            case UNLOADED_PARTS ->
                lines.add(Component.translatable("gui.badgeit.forge.status.unloaded").withStyle(ChatFormatting.RED));
            case OVER_CAP ->
                lines.add(Component.translatable("gui.badgeit.station.cost.over_cap", BadgeCost.MAX_KINDS)
                        .withStyle(ChatFormatting.RED));
            // The sold-out line appears only when the blueprint has an edition size, which fills
            // both arguments of the message.
            case SOLD_OUT -> plan.blueprint().flatMap(BadgeDesign::editionSize).ifPresent(
                    size -> lines.add(Component.translatable("gui.badgeit.forge.status.sold_out", size, size)
                            .withStyle(ChatFormatting.RED)));
            case OK -> {
                // With no cost, missing is empty and the tooltip reports ready.
                Map<Integer, Integer> missing = plan.cost()
                        .map(cost -> cost.missing(this.menu.container(), BadgeForgeMenu.GRID_START))
                        .orElse(Map.of());
                if (missing.isEmpty()) {
                    lines.add(Component.translatable("gui.badgeit.forge.ready").withStyle(ChatFormatting.GREEN));
                } else {
                    // One gray line per short kind, giving its item name and the missing count.
                    missing.forEach((kind, count) -> lines.add(
                            Component.translatable("gui.badgeit.forge.missing", plan.kinds().get(kind).getHoverName(), count)
                                    .withStyle(ChatFormatting.GRAY)));
                }
                // Limited plans also show how many badges remain.
                if (plan.isLimited()) {
                    lines.add(Component.translatable("gui.badgeit.forge.remaining", plan.remaining())
                            .withStyle(ChatFormatting.GOLD));
                }
            }
        }
        return lines;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The track gets the wheel first. If it declines and the cursor is over the strip, the
        // wheel still scrolls the track; elsewhere the container handles it.
        if (this.track.mouseScrolled(mouseX, mouseY, scrollY)) {
            return true;
        }
        if (inStrip(mouseX, mouseY)) {
            this.track.wheel(scrollY);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The track sees clicks, drags and releases first; when it handles one, the container does
        // not receive it.
        return this.track.mouseClicked(mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return this.track.mouseDragged(mouseX, mouseY, button)
                || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return this.track.mouseReleased(mouseX, mouseY, button) || super.mouseReleased(mouseX, mouseY, button);
    }
}
