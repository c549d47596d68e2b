/*
 * Tests the client-side badge image: rendering a frame with a badge on a stand, in hand and beside
 * a string knot fills the texture cache with a composited 48-pixel-wide image. Reloading client
 * resources and logging out invalidate the cached and synced textures. The compositor skips a
 * layer whose image is not 16×16 and falls back to the placeholder texture when no layer can be
 * drawn. Designed badges and ids come from the helpers in PickBlockTest.
 */
package teltero.badgeit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import teltero.badgeit.TestHost;
import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.ColourSpec;
import teltero.badgeit.badge.registry.BadgeLayerResolver;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.client.render.BadgeCompositor;
import teltero.badgeit.client.render.BadgeTextureCache;
import teltero.badgeit.client.render.SyncedTextureProvider;
import teltero.badgeit.entity.StringKnotEntity;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;

import host.Host;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

class BadgeImageTest {

    private static NativeImage pixels(Host host, ResourceLocation texture) {
        // Only dynamic textures hold readable pixels; for an id that is no longer registered as
        // one, the lookup or cast fails, which the reload test relies on.
        return ((DynamicTexture) host.client.getTextureManager().getTexture(texture)).getPixels();
    }

    @Test
    void job9RenderersDrawTheCompositedBadge() {
        Host host = TestHost.get();
        host.player.getInventory().clearContent();
        ItemStack badge = PickBlockTest.placeStandWithBadge(host, 9100);
        BadgeLook look = badge.get(ModDataComponents.BADGE_DESIGN).look();
        host.player.setItemInHand(InteractionHand.MAIN_HAND, badge.copy());
        host.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.BADGE_BAG));
        // The knot is spawned at the stand's position so that it is also in view when the frame is
        // rendered.
        StringKnotEntity knot = StringKnotEntity.spawn(host.server.overworld(), BlockPos.ZERO, 0, new Vec3(9100, 66, 1), host.player);
        host.flush();
        host.renderFrame();
        knot.discard();
        host.flush();

        NativeImage image = pixels(host, BadgeTextureCache.get(look).textureId());
        // A width of 48 holds three 16-pixel tiles side by side, starting at x 0, 16 and 32, as
        // the offsets below show.
        assertEquals(48, image.getWidth());
        // Key white (the centre) becomes gold's first tone #FFF59A, the back gold's fourth tone #A8741A (both ABGR);
        // the clasp is pinback.png.
        assertEquals(0xFF9AF5FF, image.getPixelRGBA(8, 8));
        assertEquals(0xFF1A74A8, image.getPixelRGBA(16 + 8, 8));
        // The top-left corner of the second tile is fully transparent.
        assertEquals(0, image.getPixelRGBA(16, 0));
        // The unsigned shift keeps just the alpha byte, so an opaque pixel reads 255 rather than
        // −1; in the third tile, row 8 at x 40 is transparent and row 4 is opaque.
        assertEquals(0, image.getPixelRGBA(32 + 8, 8) >>> 24);
        assertEquals(255, image.getPixelRGBA(32 + 8, 4) >>> 24);
    }

    @Test
    void reloadAndLogoutDropTheCachedImages() {
        Host host = TestHost.get();
        BadgeLook look = PickBlockTest.designedBadge(host, Optional.empty()).get(ModDataComponents.BADGE_DESIGN).look();
        ResourceLocation before = BadgeTextureCache.get(look).textureId();
        host.reloadClientResources();
        // After the reload the old id no longer resolves to a dynamic texture, so reading its
        // pixels throws.
        assertThrows(RuntimeException.class, () -> pixels(host, before));
        // Asking again composites the image anew under a different id.
        assertNotEquals(before, BadgeTextureCache.get(look).textureId());

        // Logging out also drops the textures the server sent; the next sync brings them back.
        ResourceLocation part = PickBlockTest.id("textures/badgeit/parts/round_1.png");
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertNull(SyncedTextureProvider.INSTANCE.get(part));
        host.reloadData();
        assertNotNull(SyncedTextureProvider.INSTANCE.get(part));
    }

    @Test
    void compositorSkipsLayersThatAreNot16x16() {
        TestHost.get();
        ResourceLocation texture = PickBlockTest.id("textures/badgeit/parts/round_1.png");
        List<BadgeLayerResolver.ResolvedLayer> layers = List.of(
                new BadgeLayerResolver.ResolvedLayer(texture, ColourSpec.metal(PickBlockTest.id("gold")), true));
        // The lookup below returns this 32×16 image for every id; its one white pixel would show
        // up if the layer had been drawn.
        NativeImage wide = new NativeImage(32, 16, true);
        wide.setPixelRGBA(8, 8, 0xFFFFFFFF);
        // The layer is skipped because of its size, so nothing is drawn and the output pixel stays
        // 0.
        BadgeCompositor.Composite skipped = BadgeCompositor.compose(layers, 0, BadgeRegistries.client(), id -> wide);
        assertEquals(0, skipped.layersDrawn());
        assertEquals(0, skipped.image().getPixelRGBA(8, 8));
        // With no drawable layer the placeholder is used instead of an empty badge, and is not cached.
        BadgeLook unknown = new BadgeLook(PickBlockTest.id("none"),
                new teltero.badgeit.badge.MainPick(PickBlockTest.id("none"), 1, PickBlockTest.id("iron")), List.of());
        assertEquals(BadgeTextureCache.placeholder(), BadgeTextureCache.get(unknown));
    }
}
