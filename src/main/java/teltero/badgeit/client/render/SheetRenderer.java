package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import teltero.badgeit.block.corkboard.SheetKind;
import teltero.badgeit.compat.CompatMods;
import teltero.badgeit.compat.exposure.ExposureClientCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.joml.Matrix4f;

/** The pin's sheet, drawn from its stack on every frame. */
public final class SheetRenderer {
	private static final ResourceLocation MAP_BACKGROUND = ResourceLocation.withDefaultNamespace("textures/map/map_background.png");

	// half of a block, leaving room around it on the board
	private static final float SIZE = 0.5f;
	private static final float BORDER = 0.049295776f;
	// just in front of the sheet, so the ink never z-fights with it
	private static final float INK_Z = 0.00125f;
	private static final int INK_COLOR = 0xFF3F3F3F;
	// the width, in font units, that spans the sheet's inner area
	private static final float MAX_LINE_WIDTH = 90;

	private SheetRenderer() {}

	/**
	 * Draws the sheet. Every kind gets a paper background, except a photo while
	 * Exposure is loaded, which draws its own print instead.
	 *
	 * @param pose the pin's pose, already translated to the pin and oriented flat
	 */
	public static void render(ItemStack sheet, SheetKind kind, List<String> note, PoseStack pose, MultiBufferSource buffers, int light) {
		// without Exposure a photo is shown as plain paper
		boolean asPaper = kind != SheetKind.PHOTO || !CompatMods.isExposureLoaded();
		if (asPaper) {
			paper(pose, buffers, light);
		}

		switch (kind) {
			case MAP -> map(sheet, pose, buffers, light);
			case PHOTO -> {
				if (!asPaper) {
					// With Exposure loaded the print replaces the paper, so nothing else is drawn
					// under it.
					photo(sheet, pose, buffers, light);
				}
			}
			case PAPER -> note(note, pose, buffers, light);
			default -> {}
		}
	}

	private static void paper(PoseStack pose, MultiBufferSource buffers, int light) {
		// the vanilla map background serves as the paper, so resource packs restyle it too
		VertexConsumer consumer = buffers.getBuffer(RenderType.text(MAP_BACKGROUND));
		Matrix4f matrix = pose.last().pose();
		float half = SIZE / 2;
		// Spans x -0.25..0.25 and y -0.5..0, so the sheet hangs below the pin with the pin at its
		// top centre.
		consumer.addVertex(matrix, -half, -SIZE, 0).setColor(0xFFFFFFFF).setUv(0, 1).setLight(light);
		consumer.addVertex(matrix, half, -SIZE, 0).setColor(0xFFFFFFFF).setUv(1, 1).setLight(light);
		consumer.addVertex(matrix, half, 0, 0).setColor(0xFFFFFFFF).setUv(1, 0).setLight(light);
		consumer.addVertex(matrix, -half, 0, 0).setColor(0xFFFFFFFF).setUv(0, 0).setLight(light);
	}

	/**
	 * The rendered map, the same image a framed map shows. A map without saved
	 * data is left blank.
	 */
	private static void map(ItemStack sheet, PoseStack pose, MultiBufferSource buffers, int light) {
		Minecraft minecraft = Minecraft.getInstance();
		MapId mapId = sheet.get(DataComponents.MAP_ID);
		// There is no client level before a world is joined. Either case leaves the map blank.
		MapItemSavedData data = minecraft.level == null || mapId == null
				? null
				: MapItem.getSavedData(mapId, minecraft.level);
		if (data == null) {
			return;
		}

		// The inner area is the sheet minus one BORDER, with half of it on each side.
		float inner = SIZE - BORDER;
		pose.pushPose();
		// the map draws downward and one unit per texel
		pose.translate(-inner / 2, -BORDER / 2, INK_Z);
		pose.mulPose(Axis.XP.rotationDegrees(180));
		// Fits the map renderer's 128 units onto the inner width.
		pose.scale(inner / 128, inner / 128, inner / 128);
		minecraft.gameRenderer.getMapRenderer().render(pose, buffers, mapId, data, true, light);
		pose.popPose();
	}

	private static void photo(ItemStack sheet, PoseStack pose, MultiBufferSource buffers, int light) {
		pose.pushPose();
		// The photo spans x -0.25..0.25, the same area as the paper.
		pose.translate(-SIZE / 2, 0, INK_Z);
		// flip y so the photo draws downward from the pin
		pose.scale(SIZE, -SIZE, SIZE);
		ExposureClientCompat.render(sheet, pose, buffers, light);
		pose.popPose();
	}

	private static void note(List<String> note, PoseStack pose, MultiBufferSource buffers, int light) {
		// An empty note list also passes this check and draws nothing.
		if (note.stream().allMatch(String::isEmpty)) {
			return;
		}
		Font font = Minecraft.getInstance().font;
		float inner = SIZE - BORDER;
		// MAX_LINE_WIDTH font units map onto the inner width. Longer lines are not wrapped.
		float scale = inner / MAX_LINE_WIDTH;
		float blockHeight = note.size() * font.lineHeight * scale;

		pose.pushPose();
		// Centres the block of lines on the sheet's middle, half a SIZE below the pin.
		pose.translate(0, -SIZE / 2 + blockHeight / 2, INK_Z);
		// text draws downward while the board's y points up
		pose.scale(scale, -scale, scale);

		for (int i = 0; i < note.size(); i++) {
			String line = note.get(i);
			// Each line is centred horizontally on the pin.
			font.drawInBatch(line, -font.width(line) / 2f, i * font.lineHeight, INK_COLOR, false, pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, light);
		}
		pose.popPose();
	}
}
