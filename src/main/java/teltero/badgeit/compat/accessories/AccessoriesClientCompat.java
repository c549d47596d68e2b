package teltero.badgeit.compat.accessories;

import io.wispforest.accessories.api.client.AccessoriesRendererRegistry;

import teltero.badgeit.init.ModItems;

/** Client half of the Accessories support: how worn badges and bags are drawn. */
public final class AccessoriesClientCompat {

    private AccessoriesClientCompat() {
    }

    /** Must run only when Accessories is loaded, since it calls that mod's API directly. */
    public static void init() {
        AccessoriesRendererRegistry.registerRenderer(ModItems.BADGE, BadgeSlotRenderer::new);
        AccessoriesRendererRegistry.registerRenderer(ModItems.BADGE_BAG, BadgeBagAccessoryRenderer::new);
    }
}
