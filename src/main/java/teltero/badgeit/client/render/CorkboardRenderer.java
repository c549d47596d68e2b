package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import teltero.badgeit.block.corkboard.BoardString;
import teltero.badgeit.block.corkboard.CorkboardBlock;
import teltero.badgeit.block.corkboard.CorkboardBlockEntity;
import teltero.badgeit.block.corkboard.Pin;
import teltero.badgeit.block.corkboard.PinKind;
import teltero.badgeit.block.corkboard.SheetKind;
import teltero.badgeit.item.BadgeItPalette;
import teltero.badgeit.item.DrawingPinItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CorkboardRenderer implements BlockEntityRenderer<CorkboardBlockEntity> {

	// badges on the board are drawn at a third of a block
	private static final float SIZE = 1f / 3f;

	private static final float STRING_Z = 0.038125f;
	private static final float ITEM_Z = 0.044375f;
	private static final float SHEET_Z = 0.06875f;
	// overlapping sheets share a depth; a small step per layer keeps the
	// upper one in front instead of coplanar flickering
	private static final float LAYER_STEP = 0.0005f;

	private static final float STRING_WIDTH = 0.4f;

	// glowing maps use a block light a notch below full
	private static final int MAP_FULL_BRIGHT = 0xF000D2;

	public CorkboardRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public void render(CorkboardBlockEntity board, float partialTick, PoseStack pose,
			MultiBufferSource buffers, int light, int overlay) {
		// An empty board draws nothing, including strings that start from it.
		if (board.isEmpty()) {
			return;
		}
		BlockPos pos = board.getBlockPos();
		Direction facing = board.facing();

		// strings leaving the wall are drawn as 3D ropes in world space
		for (BoardString string : board.strings()) {
			// Only the board a string starts from draws it, so no other board that lists the same
			// string draws it again. The 3D pass also skips same-wall legs, which the flat pass
			// below draws.
			if (!string.from().equals(pos) || string.sameWall()) {
				continue;
			}
			// A glowing string is drawn at full brightness instead of the world light at the
			// board.
			int stringLight = string.glowing() ? 0xF000F0 : light;
			// The pose origin is this block's lower corner, so the rope's start is made relative
			// to it.
			Vec3 start = string.worldFrom().subtract(Vec3.atLowerCornerOf(pos));
			pose.pushPose();
			pose.translate(start.x, start.y, start.z);
			RopeRenderer.render3d(pose, buffers,
					string.worldTo().subtract(string.worldFrom()),
					BadgeItPalette.rgb(string.color()), stringLight, stringLight);
			pose.popPose();
		}

		// The 3D ropes above are drawn before this push because they need world axes, not the
		// board's.
		pose.pushPose();
		BadgeWorldRenderer.alignToFacing(pose, facing);

		// same-wall legs are drawn as ribbons on the board's surface
		for (BoardString string : board.strings()) {
			if (!string.from().equals(pos) || !string.sameWall()) {
				continue;
			}
			Vec2 a = string.fromIn(pos, facing);
			Vec2 b = string.toIn(pos, facing);
			RopeRenderer.renderFlat(pose, buffers, a, b, STRING_Z, STRING_WIDTH,
					BadgeItPalette.rgb(string.color()),
					string.glowing() ? 0xF000F0 : light);
		}

		// each pin gets a slightly higher layer, so a later pin stacks above
		// an earlier one when they overlap
		int layer = 0;
		for (Pin pin : board.pins()) {
			int pinLight = pin.glowing() ? 0xF000F0 : light;
			// Post-increment: the first pin sits at ITEM_Z itself, the third at ITEM_Z + 0.001.
			float z = ITEM_Z + layer++ * LAYER_STEP;
			pose.pushPose();
			// Pin coordinates are in sixteenths of a block.
			pose.translate(pin.x() / 16f, pin.y() / 16f, 0);

			if (pin.kind() == PinKind.BADGE) {
				pose.pushPose();
				// Half a pixel at badge scale, 0.5 / 16 / 3 ≈ 0.0104, on top of the pin's layer
				// depth.
				pose.translate(0, 0, z + 0.5f / 16f * SIZE);
				BadgeWorldRenderer.render(pin.stack(), pose, buffers, SIZE, pinLight, overlay);
				pose.popPose();
			} else {
				renderTack(board, pin, z, pose, buffers, pinLight, light);
			}
			pose.popPose();
		}

		pose.popPose();
	}

	private static void renderTack(CorkboardBlockEntity board, Pin pin, float itemZ, PoseStack pose,
			MultiBufferSource buffers, int pinLight, int light) {
		ItemStack sheet = pin.sheet().orElse(ItemStack.EMPTY);
		// Kind stays null for an empty sheet, which skips the sheet entirely.
		SheetKind kind = sheet.isEmpty() ? null : SheetKind.of(sheet);

		// the sheet keeps the pin's layer offset on top of its own depth
		if (kind != null) {
			pose.pushPose();
			// For example, at layer 2 itemZ - ITEM_Z is 0.001, so the sheet sits at 0.06975.
			pose.translate(0, 0, SHEET_Z + (itemZ - ITEM_Z));
			// a glowing sheet is lit on its own, maps slightly dimmer than the rest
			int sheetLight = pin.glowing()
					? (kind == SheetKind.MAP ? MAP_FULL_BRIGHT : 0xF000F0)
					: light;
			SheetRenderer.render(sheet, kind, pin.note(), pose, buffers, sheetLight);
			pose.popPose();
		}

		pose.pushPose();
		// From this depth the knot reaches 0.063125, enclosing the strings at STRING_Z. The cube
		// reaches 0.094375, past SHEET_Z.
		pose.translate(0, 0, CorkboardBlock.FACE_Z);
		List<BoardString> strings = board.stringsAt(pin.id());
		// the knot takes the colour and glow of the first string on the pin
		if (!strings.isEmpty()) {
			BoardString first = strings.get(0);
			DrawingPinRenderer.ring(pose, buffers, first.color(),
					first.glowing() ? 0xF000F0 : pinLight);
		}
		// Only a drawing pin item gets the cube. Other stacks show just the knot and sheet.
		if (pin.stack().getItem() instanceof DrawingPinItem tack) {
			DrawingPinRenderer.cube(pose, buffers, tack.colour(), pinLight);
		}
		pose.popPose();
	}

	@Override
	public AABB getRenderBoundingBox(CorkboardBlockEntity board) {
		AABB box = new AABB(board.getBlockPos());
		BlockPos pos = board.getBlockPos();
		// strings are only drawn by the board they start from
		if (board.strings().stream().noneMatch(string -> string.from().equals(pos))) {
			return box;
		}
		// same-wall strings stay in the board's plane, so the box only grows
		// along the wall and vertically; strings leaving the wall get a full cube
		Direction right = board.facing().getCounterClockWise();
		// Blocks of reach in each direction around the board's own block.
		double reach = CorkboardBlock.MAX_STRING_LENGTH;
		if (board.strings().stream().anyMatch(string -> string.from().equals(pos) && !string.sameWall())) {
			return box.inflate(reach);
		}
		return box.inflate(
				Math.abs(right.getStepX()) * reach,
				reach,
				Math.abs(right.getStepZ()) * reach
		);
	}
}
