// The example host: does the part of the NeoForge loader and of a Minecraft server and client that this mod needs
// to run, and no more. Tests boot the mod through it; `main` runs it with console commands from standard input.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistration;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Runs the mod in one process that plays loader, server and client at once. boot posts the
 * start-up events once, in order. startServer and then join must run before commands, ticks or
 * frames. After each step, flush carries the server's queued packets, opened menus and entity
 * state to the client copies. Payloads and synched data pass through their registered codecs in
 * memory, not over a network.
 */
public final class Host {
    // The mod's own bus takes mod-bus events only, as the loader's does.
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final Path gameDir;
    public final RegistryAccess registries = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    public final Minecraft client = Minecraft.getInstance();
    public final RegisterClientExtensionsEvent clientExtensions = new RegisterClientExtensionsEvent();
    public final RegisterClientTooltipComponentFactoriesEvent tooltipFactories = new RegisterClientTooltipComponentFactoriesEvent();
    public final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    private final RegisterMenuScreensEvent screens = new RegisterMenuScreensEvent();
    private final RegisterClientReloadListenersEvent clientReloadListeners = new RegisterClientReloadListenersEvent();
    private final Map<ResourceLocation, PayloadRegistration<?>> payloads = new HashMap<>();
    private CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    // The client copies of server entities, by entity id.
    private final Map<Integer, Entity> trackedCopies = new HashMap<>();
    private final Map<Object, Object> rendererInstances = new HashMap<>();
    public MinecraftServer server;
    public ServerPlayer player;

    private Host(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** The loader's part: finds the mod, constructs it, routes its subscribers and posts the start-up events in order. */
    public static Host boot(Path gameDir) throws IOException, ReflectiveOperationException, URISyntaxException {
        System.setProperty("badgeit.host.gameDir", gameDir.toString());
        Host host = new Host(gameDir);
        // Like the mixin transformer, before any of the mod's code runs.
        Mixins.apply(host.client);
        // Loading the vanilla content fills the built-in registries before any mod registers.
        Items.AIR.getClass();
        Blocks.AIR.getClass();
        for (Class<?> type : host.modClasses()) {
            if (type.isAnnotationPresent(Mod.class)) {
                type.getConstructor(IEventBus.class).newInstance(host.modBus);
            }
            if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                host.subscribe(type);
            }
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            host.modBus.post(new RegisterEvent(registry.key(), registry));
            CompatHost.afterRegister(registry);
        }
        CreativeModeTab.contentsHook = CompatHost::addToTab;
        host.modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        host.modBus.post(new RegisterPayloadHandlersEvent()).getRegistrations()
                .forEach(registration -> host.payloads.put(registration.type().id(), registration));
        host.modBus.post(new RegisterCapabilitiesEvent());
        for (Event event : List.of(host.clientExtensions, host.tooltipFactories, host.screens, host.renderers, host.clientReloadListeners)) {
            host.modBus.post(event);
        }
        host.clientReloadListeners.getListeners().forEach(listener -> listener.reloadNow(host.client.getResourceManager()));
        host.modBus.post(new FMLClientSetupEvent()).runEnqueuedWork();
        // The target argument is ignored, so every clientbound payload reaches the single client
        // player; NeoForge sends it only to the player given.
        PacketDistributor.toPlayer = (target, payload) -> host.deliver(payload, host.client.player);
        PacketDistributor.toServer = payload -> host.deliver(payload, host.player);
        return host;
    }

    /** Every class under the classpath root that holds the mod's neoforge.mods.toml. */
    private List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        URL toml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.')).sorted().toList();
        }
        List<Class<?>> classes = new java.util.ArrayList<>();
        for (String name : names) {
            classes.add(Class.forName(name, false, Host.class.getClassLoader()));
        }
        return classes;
    }

    /** Registers each subscriber method on the bus its class's annotation names (the game bus when it names none). */
    @SuppressWarnings("unchecked")
    private void subscribe(Class<?> type) {
        // Only the annotation's bus is read; its modid and dist sides are ignored, so client-only
        // subscribers are registered here too, where NeoForge skips subscribers meant for the
        // other dist.
        IEventBus bus = type.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS;
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                Class<Event> eventType = (Class<Event>) method.getParameterTypes()[0];
                method.setAccessible(true);
                // Every listener gets NORMAL priority and never receives canceled events, whatever
                // @SubscribeEvent asks; NeoForge honors the annotation's priority and
                // receiveCanceled.
                bus.addListener(EventPriority.NORMAL, false, eventType, event -> {
                    try {
                        method.invoke(null, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Subscriber " + method + " failed", e);
                    }
                });
            }
        }
    }

    /** The server's part: the world, the datapack and the commands. */
    public void startServer() {
        server = new MinecraftServer(gameDir.resolve("world"), registries);
        reloadData();
    }

    /** Runs the datapack reload listeners over the classpath datapack, rebuilds the commands and resyncs players. */
    public void reloadData() {
        ClasspathResourceManager data = new ClasspathResourceManager("data");
        server.setResourceManager(data);
        server.getRecipeManager().reloadNow(data);
        NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners().forEach(listener -> listener.reloadNow(data));
        commands = NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(new CommandDispatcher<>())).getDispatcher();
        if (!server.getPlayerList().getPlayers().isEmpty()) {
            NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), null));
        }
    }

    /** One player joins: the server player, its client twin, and the datapack sync. */
    public ServerPlayer join(String name, GameType gameMode) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        player = new ServerPlayer(server, server.overworld(), profile);
        player.setGameMode(gameMode);
        server.getPlayerList().placeNewPlayer(player);
        client.level = new ClientLevel(registries);
        client.gameMode = new MultiPlayerGameMode(client);
        client.player = new LocalPlayer(client, client.level, profile);
        trackedCopies.clear();
        // The client knows its own player under the server's entity id.
        client.player.setId(player.getId());
        client.level.addFreshEntity(client.player);
        client.gameMode.setLocalMode(gameMode);
        client.gameMode.slotClickHook = (id, slot, button, type) -> onServer(menu -> menu.clicked(slot, button, type, player), id);
        client.gameMode.buttonClickHook = (id, button) -> onServer(menu -> menu.clickMenuButton(player, button), id);
        client.gameMode.creativeSlotHook = (stack, slot) -> {
            player.inventoryMenu.getSlot(slot).set(stack);
            flush();
        };
        client.player.containerCloseHook = id -> {
            if (player.containerMenu.containerId == id) {
                player.doCloseContainer();
            }
        };
        player.inventoryMenu.pairWithClient(client.player.inventoryMenu);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), player));
        flush();
        return player;
    }

    private void onServer(Consumer<AbstractContainerMenu> action, int containerId) {
        if (player.containerMenu.containerId == containerId) {
            action.accept(player.containerMenu);
        }
        flush();
    }

    /** Encodes a payload with its registered codec, decodes it on the other side and hands it to its handler there. */
    @SuppressWarnings("unchecked")
    private <T extends CustomPacketPayload> void deliver(T payload, Player receiver) {
        PayloadRegistration<T> registration = (PayloadRegistration<T>) payloads.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        }
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = registration.codec();
        // One buffer is written and read straight back, so a payload's codec must round-trip on
        // its own, with no connection or protocol state behind it.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        registration.handler().handle(decoded, new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Work runs at once on the calling thread; NeoForge queues it onto the receiving
                // side's main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }

            @Override
            public Player player() {
                return receiver;
            }
        });
        if (receiver == player) {
            flush();
        }
    }

    /** One game tick on the server, then what it sent reaches the client. */
    public void tick() {
        // The supplier always reports time left, so the tick never cuts short work that the game
        // would skip when a tick runs long.
        server.tickServer(() -> true);
        player.tick();
        flush();
    }

    /** Delivers what the server sent the player: opened menus, block changes, closed menus, the selected slot. */
    public void flush() {
        player.containerMenu.broadcastChanges();
        player.inventoryMenu.broadcastChanges();
        ServerGamePacketListenerImpl connection = player.connection;
        for (ServerGamePacketListenerImpl.OpenedMenu opened : List.copyOf(connection.openedMenus())) {
            connection.openedMenus().remove(opened);
            openOnClient(opened);
        }
        for (Packet<?> packet : List.copyOf(connection.sentPackets())) {
            connection.sentPackets().remove(packet);
            if (packet instanceof ClientboundBlockUpdatePacket update) {
                client.level.applyUpdate(update.getPos(), update.getBlockState(), null);
            } else if (packet instanceof ClientboundBlockEntityDataPacket data) {
                client.level.applyUpdate(data.getPos(), server.overworld().getBlockState(data.getPos()), data.getTag());
            } else if (packet instanceof ClientboundContainerClosePacket close
                    && client.player.containerMenu.containerId == close.getContainerId()) {
                client.player.clientSideCloseContainer();
            } else if (packet instanceof ClientboundSetCarriedItemPacket carried) {
                client.player.getInventory().selected = carried.getSlot();
            }
        }
        trackEntities();
    }

    // Entity tracking, simplified: every server entity but the players has a client copy under the same id, with its
    // position and synched data sent through their codecs; copies of entities gone from the server are discarded.
    private void trackEntities() {
        ServerLevel level = server.overworld();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Player) {
                continue;
            }
            Entity copy = trackedCopies.get(entity.getId());
            if (copy == null) {
                copy = entity.getType().create(client.level);
                if (copy == null) {
                    continue;
                }
                copy.setId(entity.getId());
                client.level.addFreshEntity(copy);
                trackedCopies.put(copy.getId(), copy);
            }
            copy.setPos(entity.position());
            List<SynchedEntityData.DataValue<?>> values = entity.getEntityData().getNonDefaultValues();
            if (values != null) {
                copy.getEntityData().assignValues(values.stream().<SynchedEntityData.DataValue<?>>map(this::sent).toList());
            }
        }
        trackedCopies.values().removeIf(copy -> {
            if (level.getEntity(copy.getId()) == null) {
                copy.discard();
                return true;
            }
            return false;
        });
    }

    private <T> SynchedEntityData.DataValue<T> sent(SynchedEntityData.DataValue<T> value) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
        value.serializer().codec().encode(buf, value.value());
        return new SynchedEntityData.DataValue<>(value.id(), value.serializer(), value.serializer().codec().decode(buf));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void openOnClient(ServerGamePacketListenerImpl.OpenedMenu opened) {
        ByteBuf data = Unpooled.wrappedBuffer(opened.extraData());
        AbstractContainerMenu menu = ((MenuType<?>) opened.type()).create(opened.containerId(), client.player.getInventory(),
                new RegistryFriendlyByteBuf(data, registries));
        client.player.containerMenu = menu;
        player.containerMenu.pairWithClient(menu);
        player.containerMenu.broadcastChanges();
        MenuScreens.ScreenConstructor constructor = screens.getScreens().get(opened.type());
        if (constructor != null) {
            client.setScreen((Screen) constructor.create(menu, client.player.getInventory(), opened.title()));
        }
    }

    /** What the joined player's clicks on blocks do on the server. */
    public ServerPlayerGameMode playerGameMode() {
        return new ServerPlayerGameMode(player);
    }

    public CommandSourceStack console() {
        return new CommandSourceStack(server, null, 4);
    }

    /** Runs a command line as the source and returns what it answered; errors are answered, not thrown. */
    public List<Component> command(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        // reload is caught before the dispatcher and reloads synchronously, so its effects are
        // visible on return; the vanilla command starts an asynchronous reload instead.
        if (command.equals("reload")) {
            reloadData();
            source.sendSuccess(() -> Component.literal("Reloaded the datapack"), true);
        } else {
            try {
                commands.execute(command, source);
            } catch (CommandSyntaxException e) {
                source.sendFailure(Component.literal(e.getMessage()));
            }
        }
        flush();
        return source.messages();
    }

    /** Runs the client resource reload listeners again, as a resource pack change does. */
    public void reloadClientResources() {
        clientReloadListeners.getListeners().forEach(listener -> listener.reloadNow(client.getResourceManager()));
    }

    /**
     * One client frame: each registered block entity renderer over the client level's block entities, each entity
     * renderer over its entities, and the custom renderer of each item the player holds. Drawing records nothing.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderFrame() {
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // Every frame uses full block and sky light, partial tick 0 and an identity pose, not the
        // camera's values.
        int light = LightTexture.pack(15, 15);
        for (BlockEntity blockEntity : List.copyOf(client.level.blockEntities())) {
            BlockEntityRendererProvider provider = renderers.getBlockEntityRenderers().get(blockEntity.getType());
            if (provider != null) {
                ((BlockEntityRenderer) rendererInstances.computeIfAbsent(provider,
                        key -> provider.create(new BlockEntityRendererProvider.Context())))
                        .render(blockEntity, 0, pose, buffers, light, OverlayTexture.NO_OVERLAY);
            }
        }
        for (Entity entity : List.copyOf(client.level.getAllEntities())) {
            EntityRendererProvider provider = renderers.getEntityRenderers().get(entity.getType());
            if (provider != null) {
                ((EntityRenderer) rendererInstances.computeIfAbsent(provider,
                        key -> provider.create(new EntityRendererProvider.Context())))
                        .render(entity, entity.getYRot(), 0, pose, buffers, light);
            }
        }
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = client.player.getItemInHand(hand);
            IClientItemExtensions extensions = clientExtensions.getItemExtensions().get(stack.getItem());
            if (extensions != null) {
                extensions.getCustomRenderer().renderByItem(stack, hand == InteractionHand.MAIN_HAND
                        ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                        pose, buffers, light, OverlayTexture.NO_OVERLAY);
            }
        }
        buffers.endBatch();
    }

    /** The player leaves and the world is saved. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server.stopServer();
    }

    /** Boots the mod, starts the server, joins one player (an operator) and runs the commands it types on standard input. */
    public static void main(String[] args) throws Exception {
        Host host = boot(Path.of(args.length > 0 ? args[0] : "run"));
        host.startServer();
        host.join("Player", GameType.SURVIVAL);
        System.out.println("Joined as Player. Type commands, e.g. /badgeit list or /reload; end the input to stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                CommandSourceStack source = new CommandSourceStack(host.server, host.player, 4);
                host.command(source, line.trim()).forEach(reply -> System.out.println(reply.getString()));
            }
        }
        host.stop();
        System.out.println("World saved to " + host.gameDir.resolve("world"));
    }
}
