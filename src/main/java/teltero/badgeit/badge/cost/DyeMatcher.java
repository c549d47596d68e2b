package teltero.badgeit.badge.cost;

import net.minecraft.util.FastColor;
import net.minecraft.world.item.DyeColor;

/**
 * Maps a picked colour to the closest vanilla dye by squared RGB distance to the dyes' texture
 * diffuse colours.
 */
public final class DyeMatcher {

	private DyeMatcher() {
	}

	/** The dye nearest to {@code rgb}; on a tie the earlier dye wins. */
	public static DyeColor nearest(int rgb) {
		// Never survives, since the first dye's distance is always below Long.MAX_VALUE.
		DyeColor best = DyeColor.WHITE;
		long bestDistance = Long.MAX_VALUE;
		for (DyeColor dye : DyeColor.values()) {
			long distance = distance(rgb, dye.getTextureDiffuseColor());
			// Strictly less, so on a tie the dye earlier in enum order is kept.
			if (distance < bestDistance) {
				bestDistance = distance;
				best = dye;
			}
		}
		return best;
	}

	private static long distance(int a, int b) {
		// Alpha is ignored. Channels run 0 to 255, so the result is at most 195075.
		long dr = FastColor.ARGB32.red(a) - FastColor.ARGB32.red(b);
		long dg = FastColor.ARGB32.green(a) - FastColor.ARGB32.green(b);
		long db = FastColor.ARGB32.blue(a) - FastColor.ARGB32.blue(b);
		return dr * dr + dg * dg + db * db;
	}
}
