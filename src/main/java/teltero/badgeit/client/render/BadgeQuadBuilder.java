package teltero.badgeit.client.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.FastColor;

/**
 * The badge's shape, shared by everything that puts a badge in the world.
 *
 * <p>The composited texture holds three 16x16 regions side by side: front,
 * back and clasp. The plate gets a front and a back face, the clasp a back
 * face behind the plate. Side walls follow the opaque pixels of the front and
 * clasp regions, merged into runs, so alpha cut-outs get walls of their own.
 */
public final class BadgeQuadBuilder {

    /** The front faces +z. */
    private static final float FRONT_Z = 0.53125f;
    /**
     * The plate is 1/16 thick and centred on 0.5. The clasp adds another 1/16 behind it, down to
     * 0.40625.
     */
    private static final float BACK_Z = 0.46875f;
    private static final float CLASP_BACK_Z = 0.40625f;

    /**
     * Each of the three regions covers a third of the u range.
     */
    private static final float REGION_WIDTH = 1.0f / BadgeCompositor.REGIONS;

    private BadgeQuadBuilder() {}

    /** A face ready to emit: four corners (x, y, z, u, v) and its normal. */
    public record Quad(float[] vertices, float nx, float ny, float nz) {

        public void draw(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay) {
            // -1 sets every colour bit, giving white at full alpha, so the texture shows untinted.
            draw(pose, consumer, light, overlay, -1);
        }

        public void draw(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, int argb) {
            draw(pose, consumer, light, overlay, argb, 1, 1);
        }

        /**
         * Draws the face with its uv scaled toward the texture origin, each axis
         * independently, which is how the glint gets tiled over the same quads.
         */
        public void draw(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                int argb, float uScale, float vScale) {
            for (int i = 0; i < 4; i++) {
                // Each corner takes five floats: x, y, z, u, v.
                int o = i * 5;
                consumer.addVertex(pose, vertices[o], vertices[o + 1], vertices[o + 2])
                        .setColor(argb)
                        .setUv(vertices[o + 3] * uScale, vertices[o + 4] * vScale)
                        .setOverlay(overlay)
                        .setLight(light)
                        .setNormal(pose, nx, ny, nz);
            }
        }
    }

    /** The cuboid as committed quads; callers apply their own tint and light. */
    public static List<Quad> build(NativeImage composite) {
        // Only the front and clasp regions shape walls. The back region is never masked.
        boolean[][] badge = mask(composite, BadgeCompositor.REGION_FRONT);
        boolean[][] clasp = mask(composite, BadgeCompositor.REGION_CLASP);

        List<Quad> quads = new ArrayList<>();
        quads.add(face(FRONT_Z, 1, BadgeCompositor.REGION_FRONT));
        quads.add(face(BACK_Z, -1, BadgeCompositor.REGION_BACK));
        // Plate walls follow the front mask from back to front. Clasp walls follow the clasp mask
        // from the clasp back to the plate back.
        sides(quads, badge, BadgeCompositor.REGION_FRONT, BACK_Z, FRONT_Z);
        quads.add(face(CLASP_BACK_Z, -1, BadgeCompositor.REGION_CLASP));
        sides(quads, clasp, BadgeCompositor.REGION_CLASP, CLASP_BACK_Z, BACK_Z);
        // The returned list is unmodifiable.
        return List.copyOf(quads);
    }

    private static boolean[][] mask(NativeImage composite, int region) {
        // This assumes the composite is at least 48 by 16 pixels.
        int size = BadgeCompositor.SIZE;
        boolean[][] opaque = new boolean[size][size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The mask is indexed [x][y], and any non-zero alpha counts as opaque.
                opaque[x][y] = FastColor.ABGR32.alpha(composite.getPixelRGBA(region * size + x, y)) != 0;
            }
        }
        return opaque;
    }

    private static Quad face(float z, float nz, int region) {
        float u0 = u(0, region);
        float u1 = u(BadgeCompositor.SIZE, region);
        // Model y runs up while image rows run down, so the bottom edge takes v = 1.
        return quad(0, 0, nz,
                0, 0, z, u0, 1,
                1, 0, z, u1, 1,
                1, 1, z, u1, 0,
                0, 1, z, u0, 0);
    }

    private static void sides(List<Quad> quads, boolean[][] opaque, int region, float zBack, float zFront) {
        int size = BadgeCompositor.SIZE;
        float px = 1.0f / size;

        // Top and bottom walls, one quad per run along x.
        for (int y = 0; y < size; y++) {
            for (int x0 = 0; x0 < size; x0++) {
                // Offset -1 looks at the row above. A top wall is needed only where that row is
                // transparent.
                int x1 = runAlong(opaque, x0, y, true, -1);
                if (x1 > x0) {
                    // Row 0 sits at the top edge, y = 1. The top of row 15 is at 1/16.
                    float top = 1 - y * px;
                    quads.add(quad(0, 1, 0,
                            x0 * px, top, zBack, u(x0, region), v(y),
                            x0 * px, top, zFront, u(x0, region), v(y + 1),
                            x1 * px, top, zFront, u(x1, region), v(y + 1),
                            x1 * px, top, zBack, u(x1, region), v(y)));
                    // After the loop's increment, the scan resumes at x1. When no run starts here,
                    // x0 advances by one.
                    x0 = x1 - 1;
                }
            }
            for (int x0 = 0; x0 < size; x0++) {
                int x1 = runAlong(opaque, x0, y, true, 1);
                if (x1 > x0) {
                    float bottom = 1 - (y + 1) * px;
                    quads.add(quad(0, -1, 0,
                            x0 * px, bottom, zFront, u(x0, region), v(y + 1),
                            x0 * px, bottom, zBack, u(x0, region), v(y),
                            x1 * px, bottom, zBack, u(x1, region), v(y),
                            x1 * px, bottom, zFront, u(x1, region), v(y + 1)));
                    x0 = x1 - 1;
                }
            }
        }

        // Left and right walls, one quad per run along y.
        for (int x = 0; x < size; x++) {
            for (int y0 = 0; y0 < size; y0++) {
                int y1 = runAlong(opaque, x, y0, false, -1);
                if (y1 > y0) {
                    float left = x * px;
                    // The wall's uv spans the pixel's own column across the depth, stretching that
                    // pixel over the wall.
                    quads.add(quad(-1, 0, 0,
                            left, 1 - y0 * px, zBack, u(x, region), v(y0),
                            left, 1 - y1 * px, zBack, u(x, region), v(y1),
                            left, 1 - y1 * px, zFront, u(x + 1, region), v(y1),
                            left, 1 - y0 * px, zFront, u(x + 1, region), v(y0)));
                    y0 = y1 - 1;
                }
            }
            for (int y0 = 0; y0 < size; y0++) {
                int y1 = runAlong(opaque, x, y0, false, 1);
                if (y1 > y0) {
                    float right = (x + 1) * px;
                    quads.add(quad(1, 0, 0,
                            right, 1 - y0 * px, zFront, u(x, region), v(y0),
                            right, 1 - y1 * px, zFront, u(x, region), v(y1),
                            right, 1 - y1 * px, zBack, u(x + 1, region), v(y1),
                            right, 1 - y0 * px, zBack, u(x + 1, region), v(y0)));
                    y0 = y1 - 1;
                }
            }
        }
    }

    /**
     * Where the run of opaque pixels starting at (x, y) whose neighbour at
     * {@code offset} is not opaque ends, exclusive, along the axis.
     */
    private static int runAlong(boolean[][] opaque, int x, int y, boolean horizontal, int offset) {
        int size = opaque.length;
        int end = horizontal ? x : y;
        while (end < size) {
            int cx = horizontal ? end : x;
            int cy = horizontal ? y : end;
            int nx = horizontal ? cx : cx + offset;
            int ny = horizontal ? cy + offset : cy;
            // Neighbours outside the mask count as transparent, so edge pixels always get walls.
            boolean neighbourOpaque = nx >= 0 && ny >= 0 && nx < size && ny < size && opaque[nx][ny];
            // The start itself is returned when that pixel is transparent or already covered by
            // its neighbour.
            if (!opaque[cx][cy] || neighbourOpaque) {
                break;
            }
            end++;
        }
        return end;
    }

    private static float u(int x, int region) {
        // For example, region 2 with x = 8 gives (2 + 0.5) / 3 ≈ 0.833.
        return (region + x / 16.0f) * REGION_WIDTH;
    }

    private static float v(int y) {
        return y / 16.0f;
    }

    /**
     * {@code data} lists the four corners (x, y, z, u, v). If their winding
     * faces away from the given normal, the corners are reversed.
     */
    private static Quad quad(float nx, float ny, float nz, float... data) {
        // These are the edges from corner 0 to corners 1 and 2. Their cross product is the
        // winding's normal.
        float ux = data[5] - data[0], uy = data[6] - data[1], uz = data[7] - data[2];
        float vx = data[10] - data[0], vy = data[11] - data[1], vz = data[12] - data[2];
        float cx = uy * vz - uz * vy;
        float cy = uz * vx - ux * vz;
        float cz = ux * vy - uy * vx;
        // Reversing keeps each corner's five values together. A zero dot product keeps the given
        // order.
        if (cx * nx + cy * ny + cz * nz < 0) {
            float[] flipped = new float[20];
            for (int i = 0; i < 4; i++) {
                System.arraycopy(data, (3 - i) * 5, flipped, i * 5, 5);
            }
            return new Quad(flipped, nx, ny, nz);
        }
        return new Quad(data, nx, ny, nz);
    }
}
