/*
 * Builds a 48x16 badge texture of three 16x16 regions side by side: front, back and clasp. compose
 * draws each resolved layer's mask onto the front region in list order, recolours pixels by the
 * layer's colour method and alpha-blends them over the earlier layers. drawBack then fills the
 * back region with one opaque colour wherever the front has any alpha and copies the pin-back
 * texture into the clasp region. backColour supplies that back colour from a material's palette.
 */
package teltero.badgeit.client.render;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.List;

import teltero.badgeit.badge.ColourSpec;
import teltero.badgeit.badge.registry.BadgeLayerResolver;
import teltero.badgeit.badge.registry.BadgeRegistry;
import teltero.badgeit.badge.registry.MaterialDefinition;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;

public final class BadgeCompositor {

    /**
     * Width and height of one region and of every accepted mask, in pixels.
     */
    public static final int SIZE = 16;
    public static final int REGIONS = 3;
    public static final int REGION_FRONT = 0;
    public static final int REGION_BACK = 1;
    /**
     * Region index times SIZE gives a region's x offset, so the back starts at 16 and the clasp at
     * 32.
     */
    public static final int REGION_CLASP = 2;

    private static final int FALLBACK_BACK_RGB = 0x6E6E6E;
    /**
     * Index of the palette entry used as the back colour, so a material's palette needs at least
     * four entries.
     */
    private static final int BACK_TONE_INDEX = 3;
    private static final ResourceLocation PIN_BACK =
            ResourceLocation.fromNamespaceAndPath("badgeit", "textures/badgeit/pinback.png");

    private BadgeCompositor() {
    }

    /**
     * layersDrawn counts only layers that passed the texture checks; when it is zero, the front
     * and back regions stay transparent.
     */
    public record Composite(NativeImage image, int layersDrawn) {
    }

    public static Composite compose(List<BadgeLayerResolver.ResolvedLayer> layers, int backRgb,
            BadgeRegistry registry, BadgeTextureProvider textures) {
        // The true flag zero-fills the buffer, so any pixel not painted stays fully transparent.
        NativeImage target = new NativeImage(REGIONS * SIZE, SIZE, true);
        int drawn = 0;

        for (BadgeLayerResolver.ResolvedLayer layer : layers) {
            NativeImage mask = textures.get(layer.texture());
            // A missing texture skips the layer silently; a wrongly sized one is skipped and
            // reported through warnOnce.
            if (mask == null) {
                continue;
            }
            if (mask.getWidth() != SIZE || mask.getHeight() != SIZE) {
                BadgeLayerResolver.warnOnce(layer.texture(), "non-" + SIZE + "x" + SIZE + " texture");
                continue;
            }
            int[] key = keyFor(layer, registry);
            int[] palette = paletteFor(layer, registry);

            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    int argb = mask.getPixelRGBA(x, y);
                    // Fully transparent mask pixels leave the target untouched.
                    if (FastColor.ABGR32.alpha(argb) == 0) {
                        continue;
                    }
                    int source = recolour(argb, layer.colour(), key, palette);
                    int under = target.getPixelRGBA(x, y);
                    // Later layers in the list land on top of earlier ones.
                    target.setPixelRGBA(x, y, blendOver(source, under));
                }
            }
            drawn++;
        }

        // The back is drawn after all layers because it copies the front's final silhouette.
        drawBack(target, backRgb, textures);
        return new Composite(target, drawn);
    }

    /**
     * Returns palette entry 3 of a known material, or the grey fallback when the registry has no
     * such material, as 0xRRGGBB.
     */
    public static int backColour(ResourceLocation material, BadgeRegistry registry) {
        return registry.material(material)
                .map(definition -> definition.palette().get(BACK_TONE_INDEX))
                .orElse(FALLBACK_BACK_RGB);
    }

    private static void drawBack(NativeImage target, int rgb, BadgeTextureProvider textures) {
        // NativeImage pixels are ABGR, so the RGB value's channels are passed in reversed order
        // with alpha 255.
        int opaque = FastColor.ABGR32.color(255,
                FastColor.ARGB32.blue(rgb),
                FastColor.ARGB32.green(rgb),
                FastColor.ARGB32.red(rgb));

        int backOffset = REGION_BACK * SIZE;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Each front pixel with any alpha gets the opaque back colour at the same x in the
                // back region, without mirroring.
                if (FastColor.ABGR32.alpha(target.getPixelRGBA(x, y)) != 0) {
                    target.setPixelRGBA(backOffset + x, y, opaque);
                }
            }
        }

        NativeImage clasp = textures.get(PIN_BACK);
        // Without a 16x16 pin-back texture the clasp region stays transparent; the back has
        // already been filled by then.
        if (clasp == null || clasp.getWidth() != SIZE || clasp.getHeight() != SIZE) {
            return;
        }
        int claspOffset = REGION_CLASP * SIZE;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                target.setPixelRGBA(claspOffset + x, y, clasp.getPixelRGBA(x, y));
            }
        }
    }

    private static int[] keyFor(BadgeLayerResolver.ResolvedLayer layer, BadgeRegistry registry) {
        // Main-part layers use the registry's main key, others the sub key; the key's colours are
        // matched against mask pixels in recolour.
        var ints = layer.mainPart() ? registry.paletteKey().main() : registry.paletteKey().sub();
        return ints.stream().mapToInt(Integer::intValue).toArray();
    }

    private static int[] paletteFor(BadgeLayerResolver.ResolvedLayer layer, BadgeRegistry registry) {
        ColourSpec colour = layer.colour();
        // Only colour methods that use a material get a palette; a null palette makes recolour
        // keep METAL and GEM pixels as they are.
        if (!colour.method().usesMaterial()) {
            return null;
        }
        // A material-based colour must name a material, otherwise orElseThrow fails here.
        ResourceLocation id = colour.material().orElseThrow();
        MaterialDefinition material = registry.material(id).orElse(null);
        if (material == null) {
            BadgeLayerResolver.warnOnce(id, "material");
            return null;
        }
        // Main parts take the material's palette, other parts its effective sub palette; entries
        // pair by index with the key from keyFor.
        var ints = layer.mainPart() ? material.palette() : material.effectiveSubPalette();
        return ints.stream().mapToInt(Integer::intValue).toArray();
    }

    private static int recolour(int argb, ColourSpec colour, int[] key, int[] palette) {
        int alpha = FastColor.ABGR32.alpha(argb);
        int r = FastColor.ABGR32.red(argb);
        int g = FastColor.ABGR32.green(argb);
        int b = FastColor.ABGR32.blue(argb);

        switch (colour.method()) {
            case METAL, GEM -> {
                if (palette == null) {
                    return argb;
                }
                // Colours are compared as 0xRRGGBB without alpha, so a recoloured pixel keeps the
                // mask's own alpha.
                int rgb = FastColor.ARGB32.color(0, r, g, b) & 0xFFFFFF;
                // Key and palette are walked together up to the shorter length, and the first
                // matching key picks the palette entry at its index. For example, with key
                // [0xFFFFFF, 0xC0C0C0] and palette [0xFFE070, 0xD0A040], a 0xC0C0C0 pixel becomes
                // 0xD0A040; a pixel with no match is kept.
                for (int i = 0; i < key.length && i < palette.length; i++) {
                    if ((key[i] & 0xFFFFFF) == rgb) {
                        int target = palette[i];
                        return FastColor.ABGR32.color(alpha,
                                FastColor.ARGB32.blue(target),
                                FastColor.ARGB32.green(target),
                                FastColor.ARGB32.red(target));
                    }
                }
                return argb;
            }
            case DYE -> {
                // Tints by multiplying each channel by the dye's channel over 255, with white (no
                // change) when no rgb is set; for example, red 200 under dye red 128 gives 200 *
                // 128 / 255 = 100.
                int dye = colour.rgb().orElse(0xFFFFFF);
                return FastColor.ABGR32.color(alpha,
                        b * FastColor.ARGB32.blue(dye) / 255,
                        g * FastColor.ARGB32.green(dye) / 255,
                        r * FastColor.ARGB32.red(dye) / 255);
            }
            // Any other method keeps the mask pixel unchanged.
            default -> {
                return argb;
            }
        }
    }

    /**
     * Source-over compositing with straight alpha: for a source of alpha 128 over an opaque pixel,
     * fs is about 0.502, fu about 0.498 and out is 1.0, so the channels mix almost evenly and the
     * result is opaque.
     */
    private static int blendOver(int source, int under) {
        int aSrc = FastColor.ABGR32.alpha(source);
        // An opaque source or a transparent pixel underneath skips the arithmetic; the second
        // check also keeps out above zero for the divisions below.
        if (aSrc == 255) {
            return source;
        }
        int aUnder = FastColor.ABGR32.alpha(under);
        if (aUnder == 0) {
            return source;
        }
        float fs = aSrc / 255.0F;
        float fu = (aUnder / 255.0F) * (1.0F - fs);
        float out = fs + fu;

        int r = Math.round((FastColor.ABGR32.red(source) * fs + FastColor.ABGR32.red(under) * fu) / out);
        int g = Math.round((FastColor.ABGR32.green(source) * fs + FastColor.ABGR32.green(under) * fu) / out);
        int b = Math.round((FastColor.ABGR32.blue(source) * fs + FastColor.ABGR32.blue(under) * fu) / out);
        // ABGR32.color takes alpha, then blue, green and red, matching the pixel layout.
        return FastColor.ABGR32.color(Math.round(out * 255.0F), b, g, r);
    }
}
