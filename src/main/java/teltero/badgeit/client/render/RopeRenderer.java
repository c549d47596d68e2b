package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import teltero.badgeit.block.corkboard.BoardString;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Draws corkboard strings and small boxes with a plain white texture tinted by vertex colour. */
public final class RopeRenderer {
	public static final ResourceLocation WHITE =
			ResourceLocation.fromNamespaceAndPath("badgeit", "textures/misc/white.png");

	private static final int SEGMENTS = 24;
	private static final float THICKNESS = 0.025f;

	private RopeRenderer() {}

	public static VertexConsumer buffer(MultiBufferSource buffers) {
		// No culling, so a single quad shows from both sides of the ribbon or rope.
		return buffers.getBuffer(RenderType.entityCutoutNoCull(WHITE));
	}

	/**
	 * A flat ribbon between two points on the board's surface.
	 *
	 * @param pose the board's pose (x right, y up, z out of the face)
	 */
	public static void renderFlat(PoseStack pose, MultiBufferSource buffers, Vec2 a, Vec2 b, float z, float width,
			int rgb, int light) {
		VertexConsumer consumer = buffer(buffers);
		Matrix4f matrix = pose.last().pose();
		// Width is in pixels. Halved and scaled to blocks, 0.4 gives 0.0125.
		float half = width / 2 / 16;

		Vec2 previous = BoardString.point(a, b, 0);
		for (int i = 1; i <= SEGMENTS; i++) {
			Vec2 next = BoardString.point(a, b, i);
			float dx = next.x - previous.x;
			float dy = next.y - previous.y;
			float length = Mth.sqrt(dx * dx + dy * dy);
			// half-width offset perpendicular to the rope
			float nx = length == 0 ? 0 : -dy / length * half;
			float ny = length == 0 ? half : dx / length * half;
			// Alternating 1 and 0.8 shading makes each segment stand out as a twist.
			float shade = i % 2 == 0 ? 1 : 0.8f;
			int color = shaded(rgb, shade);

			quad(consumer, matrix, pose,
					previous.x / 16 - nx, previous.y / 16 - ny, z,
					next.x / 16 - nx, next.y / 16 - ny, z,
					next.x / 16 + nx, next.y / 16 + ny, z,
					previous.x / 16 + nx, previous.y / 16 + ny, z,
					color, light, 0, 0, 1);
			previous = next;
		}
	}

	/**
	 * A sagging rope between two points, for strings that leave the board's wall.
	 *
	 * @param pose the pose's origin is the string's {@code from} point; +Y is up
	 */
	public static void render3d(PoseStack pose, MultiBufferSource buffers, Vec3 delta, int rgb,
			int lightFrom, int lightTo) {
		VertexConsumer consumer = buffer(buffers);
		Matrix4f matrix = pose.last().pose();
		float x = (float) delta.x;
		float y = (float) delta.y;
		float z = (float) delta.z;

		// horizontal side vector, perpendicular to the rope
		float flat = x * x + z * z;
		// (ox, -oz) is (z, -x) scaled to half the thickness, perpendicular to the rope's
		// horizontal direction. A near-vertical rope falls back to the x axis.
		float ox = flat < 1.0E-6f ? THICKNESS / 2 : z * Mth.invSqrt(flat) * THICKNESS / 2;
		float oz = flat < 1.0E-6f ? 0 : x * Mth.invSqrt(flat) * THICKNESS / 2;
		// a slack rope dips in proportion to its length, capped at half a block
		float sag = Math.min(0.08f * (float) delta.length(), 0.5f);

		for (int i = 0; i < SEGMENTS; i++) {
			float f0 = i / (float) SEGMENTS;
			float f1 = (i + 1) / (float) SEGMENTS;
			// Light is interpolated per segment from the start of that segment.
			int light = lerpLight(lightFrom, lightTo, f0);
			int color = shaded(rgb, i % 2 == 0 ? 1 : 0.8f);

			float x0 = x * f0;
			// 4f(1 - f) is 0 at both ends and 1 at the midpoint, so the ends stay attached and the
			// middle dips by exactly sag.
			float y0 = y * f0 - sag * 4 * f0 * (1 - f0);
			float z0 = z * f0;
			float x1 = x * f1;
			float y1 = y * f1 - sag * 4 * f1 * (1 - f1);
			float z1 = z * f1;

			// one vertical face, facing sideways
			quad(consumer, matrix, pose,
					x0, y0, z0,
					x1, y1, z1,
					x1, y1 + THICKNESS, z1,
					x0, y0 + THICKNESS, z0,
					color, light, ox, 0, -oz);
			// and one horizontal face through its middle
			quad(consumer, matrix, pose,
					x0 - ox, y0 + THICKNESS / 2, z0 + oz,
					x1 - ox, y1 + THICKNESS / 2, z1 + oz,
					x1 + ox, y1 + THICKNESS / 2, z1 - oz,
					x0 + ox, y0 + THICKNESS / 2, z0 - oz,
					color, light, 0, 1, 0);
		}
	}

	/**
	 * An axis-aligned box, its faces shaded differently so its edges stay visible.
	 *
	 * @param pose x right, y up, z out of the board
	 */
	public static void box(PoseStack pose, MultiBufferSource buffers,
			float x0, float y0, float z0, float x1, float y1, float z1, int rgb, int light) {
		VertexConsumer consumer = buffer(buffers);
		Matrix4f matrix = pose.last().pose();
		// Top, sides and bottom get 1.0, 0.8 and 0.6 of the colour.
		int top = shaded(rgb, 1.0f);
		int side = shaded(rgb, 0.8f);
		int bottom = shaded(rgb, 0.6f);

		quad(consumer, matrix, pose, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, top, light, 0, 0, 1);
		quad(consumer, matrix, pose, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, bottom, light, 0, 0, -1);
		quad(consumer, matrix, pose, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, top, light, 0, 1, 0);
		quad(consumer, matrix, pose, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, bottom, light, 0, -1, 0);
		quad(consumer, matrix, pose, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, side, light, 1, 0, 0);
		quad(consumer, matrix, pose, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, side, light, -1, 0, 0);
	}

	private static void quad(VertexConsumer consumer, Matrix4f matrix, PoseStack pose,
			float ax, float ay, float az, float bx, float by, float bz,
			float cx, float cy, float cz, float dx, float dy, float dz,
			int color, int light, float nx, float ny, float nz) {
		// Each quad maps the whole texture, which is plain white and tinted by the vertex colour.
		vertex(consumer, matrix, pose, ax, ay, az, 0, 1, color, light, nx, ny, nz);
		vertex(consumer, matrix, pose, bx, by, bz, 1, 1, color, light, nx, ny, nz);
		vertex(consumer, matrix, pose, cx, cy, cz, 1, 0, color, light, nx, ny, nz);
		vertex(consumer, matrix, pose, dx, dy, dz, 0, 0, color, light, nx, ny, nz);
	}

	private static void vertex(VertexConsumer consumer, Matrix4f matrix, PoseStack pose,
			float x, float y, float z, float u, float v, int color, int light, float nx, float ny, float nz) {
		consumer.addVertex(matrix, x, y, z)
				.setColor(color)
				.setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(light)
				.setNormal(pose.last(), nx, ny, nz);
	}

	/** Fakes a little shading on a flat surface; rgb in, argb out. */
	public static int shaded(int rgb, float shade) {
		// For example, 0x808080 at 0.8 gives 0x666666, since 128 * 0.8 truncates to 102. Alpha is
		// always opaque.
		int r = (int) (((rgb >> 16) & 0xFF) * shade);
		int g = (int) (((rgb >> 8) & 0xFF) * shade);
		int b = (int) ((rgb & 0xFF) * shade);
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}

	private static int lerpLight(int from, int to, float f) {
		// Block and sky light are unpacked and interpolated separately. Lerping the packed value
		// would mix the two fields.
		int block = (int) Mth.lerp(f, LightTexture.block(from), LightTexture.block(to));
		int sky = (int) Mth.lerp(f, LightTexture.sky(from), LightTexture.sky(to));
		return LightTexture.pack(block, sky);
	}
}
