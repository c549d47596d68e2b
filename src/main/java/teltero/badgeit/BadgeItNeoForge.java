/*
 * Common entry point of the mod on NeoForge. The constructor runs early initialisation, then
 * attaches mod-bus listeners for registries, common setup, payloads and capabilities, and game-bus
 * listeners for data reload, datapack sync and commands. It registers nine payload types. The five
 * client-bound types delegate to BadgeItClientNeoForge, and the four server-bound types go to
 * their handlers, each through the payload context's enqueueWork. On datapack sync the badge
 * registry is sent to the affected players, so clients match the server's loaded badge parts.
 */
package teltero.badgeit;

import teltero.badgeit.badge.registry.BadgePartReloadListener;
import teltero.badgeit.command.BadgeItCommand;
import teltero.badgeit.init.ModBlockEntities;
import teltero.badgeit.network.BadgeRegistrySync;
import teltero.badgeit.network.BadgeRegistrySyncPayload;
import teltero.badgeit.network.BadgeTexturesPayload;
import teltero.badgeit.network.CheckerHandler;
import teltero.badgeit.network.CheckerNamePayload;
import teltero.badgeit.network.CheckerResultPayload;
import teltero.badgeit.network.NoteTextHandler;
import teltero.badgeit.network.NoteTextPayload;
import teltero.badgeit.network.OpenCheckerScreenPayload;
import teltero.badgeit.network.OpenNoteEditorPayload;
import teltero.badgeit.network.PickBadgeHandler;
import teltero.badgeit.network.PickBadgePayload;
import teltero.badgeit.network.SaveDesignHandler;
import teltero.badgeit.network.SaveDesignPayload;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * NeoForge constructs this class for mod id "badgeit" and passes in the mod event bus.
 */
@Mod("badgeit")
public class BadgeItNeoForge {

    /**
     * RegisterEvent fires once per registry, so without this flag initRegistries would run once
     * for every registry instead of a single time.
     */
    private boolean registriesInitialized = false;

    public BadgeItNeoForge(IEventBus modEventBus) {
        // Runs before any listener is attached, so whatever it sets up is in place before the
        // first registry event.
        BadgeIt.initEarly();

        modEventBus.addListener(this::onRegister);
        modEventBus.addListener(this::onCommonSetup);
        modEventBus.addListener(this::onRegisterPayloads);
        modEventBus.addListener(this::onRegisterCapabilities);

        // These three are game-bus events, so they go on NeoForge.EVENT_BUS rather than the mod
        // bus.
        NeoForge.EVENT_BUS.addListener(this::onAddReloadListener);
        NeoForge.EVENT_BUS.addListener(this::onDatapackSync);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);

        BadgeIt.LOGGER.info("Badge It ! NeoForge module loaded!");
    }

    private void onRegister(RegisterEvent event) {
        if (!registriesInitialized) {
            registriesInitialized = true;
            BadgeIt.initRegistries();
        }
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // Queued so initLogic runs on the main thread after the parallel part of common setup.
        event.enqueueWork(BadgeIt::initLogic);
    }

    private void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // All payloads share one registrar under the mod id. Every handler wraps its call in
        // context.enqueueWork, so the work is scheduled through the payload context rather than
        // run inline.
        PayloadRegistrar registrar = event.registrar("badgeit");

        // The handler references BadgeItClientNeoForge, but it only runs when this client-bound
        // packet arrives on a client.
        registrar.playToClient(
                BadgeTexturesPayload.TYPE,
                BadgeTexturesPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> BadgeItClientNeoForge.onTextures(payload))
        );
        registrar.playToClient(
                BadgeRegistrySyncPayload.TYPE,
                BadgeRegistrySyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> BadgeItClientNeoForge.onRegistrySync(payload))
        );
        // Server-bound handlers cast context.player() to ServerPlayer, which holds because these
        // payloads are only handled on the server side.
        registrar.playToServer(
                SaveDesignPayload.TYPE,
                SaveDesignPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> SaveDesignHandler.handle((ServerPlayer) context.player(), payload))
        );
        registrar.playToClient(
                OpenCheckerScreenPayload.TYPE,
                OpenCheckerScreenPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> BadgeItClientNeoForge.onOpenCheckerScreen(payload))
        );
        registrar.playToClient(
                CheckerResultPayload.TYPE,
                CheckerResultPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> BadgeItClientNeoForge.onCheckerResult(payload))
        );
        registrar.playToServer(
                CheckerNamePayload.TYPE,
                CheckerNamePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> CheckerHandler.handle((ServerPlayer) context.player(), payload))
        );
        registrar.playToServer(
                PickBadgePayload.TYPE,
                PickBadgePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> PickBadgeHandler.handle((ServerPlayer) context.player(), payload))
        );
        registrar.playToClient(
                OpenNoteEditorPayload.TYPE,
                OpenNoteEditorPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> BadgeItClientNeoForge.onOpenNoteEditor(payload))
        );
        registrar.playToServer(
                NoteTextPayload.TYPE,
                NoteTextPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> NoteTextHandler.handle((ServerPlayer) context.player(), payload))
        );
    }

    private void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // Exposes the badge forge's inventory to item transfer through a SidedInvWrapper, so the
        // queried side decides which slots are reachable according to the block entity's sided
        // slot rules.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.BADGE_FORGE,
                (forge, side) -> new SidedInvWrapper(forge, side)
        );
    }

    private void onAddReloadListener(AddReloadListenerEvent event) {
        // Loads badge part definitions from data packs on each server data reload.
        event.addListener(new BadgePartReloadListener());
    }

    private void onDatapackSync(OnDatapackSyncEvent event) {
        // getRelevantPlayers is every online player after a reload, or only the joining player on
        // login, so each one receives the current badge registry.
        event.getRelevantPlayers().forEach(BadgeRegistrySync::sendTo);
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        // Runs each time the command dispatcher is rebuilt, so the command is registered again on
        // every rebuild.
        BadgeItCommand.register(event.getDispatcher());
    }
}
