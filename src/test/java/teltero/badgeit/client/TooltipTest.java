/*
 * Checks the tooltip lines the client shows for a minted badge, a data badge and a blueprint. Each
 * stack is handed to the client player through the server, so the lines are built from the synced
 * copy. For the blueprint, the test also resolves the client preview through the registered
 * tooltip factories and checks that its width depends on whether Shift is held. The static
 * held-modifier state is reset in a finally block.
 */
package teltero.badgeit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import teltero.badgeit.TestHost;
import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.BadgeStyle;
import teltero.badgeit.badge.DataBadge;
import teltero.badgeit.badge.db.BadgeDesignDatabase;
import teltero.badgeit.client.render.BlueprintPreviewClientTooltip;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.item.BlueprintPreviewTooltip;

import host.Host;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;

class TooltipTest {

    /** The tooltip lines of what the client player holds after the server handed it the stack. */
    private static List<String> lines(Host host, ItemStack stack) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Flushing lets the server's hand change reach the client before its copy of the stack is
        // read.
        host.flush();
        return host.client.player.getMainHandItem().getTooltipLines(Item.TooltipContext.EMPTY, host.client.player,
                TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void job8BadgeAndBlueprintNamesTooltipsAndPreview() {
        Host host = TestHost.get();
        host.player.getInventory().clearContent();
        ItemStack badge = PickBlockTest.designedBadge(host, Optional.of(5));
        // "Limited 1/5" combines the edition number 1 from the helper with the edition size of 5
        // asked for.
        assertEquals(List.of("Badge", "Designed by Ada", "Made by Tester", "Limited 1/5"), lines(host, badge));

        ItemStack data = new ItemStack(ModItems.BADGE);
        data.set(ModDataComponents.DATA_BADGE, new DataBadge(PickBlockTest.id("founder"), Optional.of(7)));
        assertEquals(List.of("Founder", "Given to the first players of a world", "No. 7"), lines(host, data));

        BadgeDesignDatabase db = BadgeDesignDatabase.get(host.server);
        BadgeDesign design = badge.get(ModDataComponents.BADGE_DESIGN);
        ItemStack blueprint = new ItemStack(ModItems.BLUEPRINT);
        // Updating the stored record to edition size 5 with rare rarity and glint on gives the
        // blueprint its last three lines.
        blueprint.set(ModDataComponents.BADGE_DESIGN, BadgeDesign.blueprintOf(db.update(db.find(design.designId()).orElseThrow(),
                design.look(), Optional.of(5), new BadgeStyle(Rarity.RARE, true))));
        assertEquals(List.of("Blueprint", "Designed by Ada", "Limited edition of 5", "Rarity: Rare", "Glint"),
                lines(host, blueprint));

        TooltipComponent image = host.client.player.getMainHandItem().getTooltipImage().orElseThrow();
        // The client tooltip is found through the factory registered for the exact class of the
        // tooltip data.
        ClientTooltipComponent preview = host.tooltipFactories.getFactories().get(image.getClass()).apply(image);
        assertInstanceOf(BlueprintPreviewClientTooltip.class, preview);
        assertEquals(design.look(), ((BlueprintPreviewTooltip) image).look());
        try {
            // Without Shift the preview takes only the width of its hint text.
            assertEquals(host.client.font.width("Hold Shift to preview"), preview.getWidth(host.client.font));
            Screen.setHeldModifiers(GLFW.GLFW_MOD_SHIFT);
            // With Shift held it is as wide as the 48-pixel composited badge image.
            assertEquals(48, preview.getWidth(host.client.font));
            preview.renderImage(host.client.font, 0, 0, new GuiGraphics(host.client, new MultiBufferSource.BufferSource()));
        } finally {
            // The held modifiers are static, so they are cleared here to keep Shift from leaking
            // into other tests.
            Screen.setHeldModifiers(0);
        }
    }
}
