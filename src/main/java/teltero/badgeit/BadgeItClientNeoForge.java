/*
 * Wires up the client side of the mod on NeoForge. Mod-bus subscribers register the custom item
 * renderers, a tooltip component factory, menu screens, block entity and entity renderers, and a
 * resource-reload hook into BadgeItemRenderer. The public static on* methods without
 * @SubscribeEvent are called by the payload handlers in BadgeItNeoForge through enqueueWork. They
 * open screens, forward checker results to an open checker screen, or hand data to
 * SyncedTextureProvider and ClientRegistrySync. Client setup also attaches a game-bus logout
 * listener that notifies BadgeItemRenderer when the session ends.
 */
package teltero.badgeit;

import teltero.badgeit.client.BadgeBewlr;
import teltero.badgeit.client.ClientRegistrySync;
import teltero.badgeit.client.render.BadgeBagBlockRenderer;
import teltero.badgeit.client.render.BadgeCheckerRenderer;
import teltero.badgeit.client.render.BadgeForgeRenderer;
import teltero.badgeit.client.render.BadgeItemRenderer;
import teltero.badgeit.client.render.BadgeStandRenderer;
import teltero.badgeit.client.render.BlueprintPreviewClientTooltip;
import teltero.badgeit.client.render.CorkboardRenderer;
import teltero.badgeit.client.render.StringKnotRenderer;
import teltero.badgeit.client.render.SyncedTextureProvider;
import teltero.badgeit.client.screen.bag.BadgeBagScreen;
import teltero.badgeit.client.screen.checker.BadgeCheckerScreen;
import teltero.badgeit.client.screen.corkboard.PaperEditScreen;
import teltero.badgeit.client.screen.forge.BadgeForgeScreen;
import teltero.badgeit.client.screen.station.BadgeStationScreen;
import teltero.badgeit.compat.CompatMods;
import teltero.badgeit.compat.accessories.AccessoriesClientCompat;
import teltero.badgeit.init.ModBlockEntities;
import teltero.badgeit.init.ModEntities;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.init.ModMenus;
import teltero.badgeit.item.BlueprintPreviewTooltip;
import teltero.badgeit.network.BadgeRegistrySyncPayload;
import teltero.badgeit.network.BadgeTexturesPayload;
import teltero.badgeit.network.CheckerResultPayload;
import teltero.badgeit.network.OpenCheckerScreenPayload;
import teltero.badgeit.network.OpenNoteEditorPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

@EventBusSubscriber(modid = "badgeit", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class BadgeItClientNeoForge {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private BadgeItClientNeoForge() {
    }

    @SubscribeEvent
    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        // The badge and the badge bag each get their own anonymous extension, so the two items
        // resolve to different BlockEntityWithoutLevelRenderer instances from BadgeBewlr.
        event.registerItem(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return BadgeBewlr.badge();
            }
        }, ModItems.BADGE);

        event.registerItem(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return BadgeBewlr.bag();
            }
        }, ModItems.BADGE_BAG);
    }

    @SubscribeEvent
    public static void onRegisterTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        // Without this factory the client would have no ClientTooltipComponent to draw for
        // BlueprintPreviewTooltip data.
        event.register(BlueprintPreviewTooltip.class, BlueprintPreviewClientTooltip::new);
    }

    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // Ties each menu type to the screen the client builds when that menu opens; a menu type
        // left out here would open with no screen.
        event.register(ModMenus.BADGE_STATION, BadgeStationScreen::new);
        event.register(ModMenus.BADGE_FORGE, BadgeForgeScreen::new);
        event.register(ModMenus.BADGE_BAG, BadgeBagScreen::new);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each block entity type gets one renderer, while the string knot is an entity, so it goes
        // through registerEntityRenderer instead.
        event.registerBlockEntityRenderer(ModBlockEntities.BADGE_STAND, BadgeStandRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CORKBOARD, CorkboardRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.BADGE_BAG, BadgeBagBlockRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.BADGE_CHECKER, BadgeCheckerRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.BADGE_FORGE, BadgeForgeRenderer::new);
        event.registerEntityRenderer(ModEntities.STRING_KNOT, StringKnotRenderer::new);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Logging out is a game-bus event, so it is not one of this class's mod-bus subscribers.
        NeoForge.EVENT_BUS.addListener(BadgeItClientNeoForge::onLoggingOut);
        // The Accessories hookup runs only when that mod is present, and it is queued so it runs
        // on the main thread instead of during parallel mod setup.
        if (CompatMods.isAccessoriesLoaded()) {
            event.enqueueWork(AccessoriesClientCompat::init);
        }
    }

    @SubscribeEvent
    public static void onRegisterClientReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast picks the single-method ResourceManagerReloadListener form so the lambda can be
        // registered, and it then runs after each client resource reload.
        event.registerReloadListener((ResourceManagerReloadListener) resourceManager -> {
            BadgeItemRenderer.onResourceReload();
        });
    }

    /**
     * Replaces whatever screen is open with a checker screen for the block position and target
     * name carried in the payload.
     */
    public static void onOpenCheckerScreen(OpenCheckerScreenPayload payload) {
        Minecraft.getInstance().setScreen(new BadgeCheckerScreen(payload.pos(), payload.targetName()));
    }

    public static void onOpenNoteEditor(OpenNoteEditorPayload payload) {
        // Opens the note editor for the pinned note identified by the payload's position and pin
        // id, prefilled with its messages.
        Minecraft.getInstance().setScreen(new PaperEditScreen(payload.pos(), payload.pinId(), payload.messages()));
    }

    public static void onCheckerResult(CheckerResultPayload payload) {
        // If the player closed the checker screen or switched away before the result arrived, the
        // result is dropped.
        if (Minecraft.getInstance().screen instanceof BadgeCheckerScreen screen) {
            screen.showResult(payload);
        }
    }

    public static void onTextures(BadgeTexturesPayload payload) {
        // Texture data goes into the shared SyncedTextureProvider singleton, which the renderers
        // read.
        SyncedTextureProvider.INSTANCE.receive(payload);
    }

    public static void onRegistrySync(BadgeRegistrySyncPayload payload) {
        ClientRegistrySync.apply(payload);
    }

    /**
     * Attached to the game bus in onClientSetup rather than by annotation, because the class is
     * subscribed only to the mod bus.
     */
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        BadgeItemRenderer.onDisconnect();
    }
}
