package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.badgeit.item.BadgeItPalette;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.DyeColor;

/** The two tack models drawn on a board pin. */
public final class DrawingPinRenderer {

	// full extents on the board
	private static final float CUBE = 0.0625f;
	/**
	 * Wider than the cube (0.075 against 0.0625) and half its height, so the knot shows around the
	 * tack's base.
	 */
	private static final float RING = 0.075f;
	private static final float RING_HEIGHT = 0.03125f;

	private DrawingPinRenderer() {}

	/**
	 * The item model: a cube resting on the board.
	 *
	 * @param pose the board's pose, already translated to the pin and oriented flat
	 */
	public static void cube(PoseStack pose, MultiBufferSource buffers, DyeColor colour, int light) {
		// centred on the pin, extending out of the board along +Z
		RopeRenderer.box(pose, buffers, -CUBE / 2, -CUBE / 2, 0, CUBE / 2, CUBE / 2, CUBE,
				BadgeItPalette.rgb(colour), light);
	}

	/**
	 * The knot: a ring drawn around the pin.
	 *
	 * @param pose the board's pose, already translated to the pin and oriented flat
	 */
	public static void ring(PoseStack pose, MultiBufferSource buffers, DyeColor colour, int light) {
		// A solid flat box, not a hollow ring. The cube is drawn after it and pokes through its
		// middle.
		RopeRenderer.box(pose, buffers, -RING / 2, -RING / 2, 0, RING / 2, RING / 2, RING_HEIGHT,
				BadgeItPalette.rgb(colour), light);
	}
}
