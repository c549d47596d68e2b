// Stand-in for Minecraft 1.21.1's Minecraft client singleton (only what this mod calls). The host fills
// in player, level, gameMode and hitResult when a player joins.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class Minecraft {
    @Nullable
    private static Minecraft instance;

    @Nullable
    public Screen screen;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public HitResult hitResult;
    @Nullable
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    // The default 854x480 window at GUI scale 2, so screens are laid out on 427x240.
    private final Window window = new Window(854, 480);
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    @Nullable
    private ResourceManager resourceManager;

    private Minecraft() {
        window.setGuiScale(2);
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    // The old screen is told it is removed; the new one is laid out for the GUI-scaled window.
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    // Handlers injected at the head of pickBlock; the host adds them from the mods' mixin configs.
    public final List<BiConsumer<Minecraft, CallbackInfo>> pickBlockHeadInjections = new ArrayList<>();

    // Vanilla's middle-click handler (private there, public here so a run can middle-click). The injected
    // handlers run first and a cancelled callback skips the rest; the rest, in creative, puts the targeted
    // block's item in the hand.
    public void pickBlock() {
        CallbackInfo callback = new CallbackInfo("pickBlock", true);
        for (BiConsumer<Minecraft, CallbackInfo> handler : pickBlockHeadInjections) {
            handler.accept(this, callback);
            if (callback.isCancelled()) {
                return;
            }
        }
        if (player == null || level == null || gameMode == null || !player.getAbilities().instabuild
                || !(hitResult instanceof BlockHitResult hit)) {
            return;
        }
        ItemStack stack = new ItemStack(level.getBlockState(hit.getBlockPos()).getBlock().asItem());
        if (!stack.isEmpty()) {
            player.getInventory().setPickedItem(stack);
            gameMode.handleCreativeModeItemAdd(player.getMainHandItem(), 36 + player.getInventory().selected);
        }
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    // The client resources: the assets/ folders on the classpath, read on first use.
    public synchronized ResourceManager getResourceManager() {
        if (resourceManager == null) {
            resourceManager = new ClasspathResourceManager("assets");
        }
        return resourceManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }
}
