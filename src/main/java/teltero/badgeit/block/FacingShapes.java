package teltero.badgeit.block;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Builds per-direction voxel shapes by rotating boxes described facing south
 * and merging the results into one shape.
 */
public final class FacingShapes {
    private FacingShapes() {
    }

    /**
     * Shapes for every horizontal facing from a set of south-facing boxes as
     * {@code {x1, y1, z1, x2, y2, z2}} in pixels.
     */
    public static Map<Direction, VoxelShape> of(double[]... boxes) {
        // Only the four horizontal directions get keys, so UP and DOWN look up null.
        Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            VoxelShape shape = Shapes.empty();
            for (double[] box : boxes) {
                // Boxes are joined unoptimized and optimized once per facing, which avoids
                // simplifying after every box.
                shape = Shapes.joinUnoptimized(shape, rotate(box, facing), BooleanOp.OR);
            }
            shapes.put(facing, shape.optimize());
        }
        return shapes;
    }

    /**
     * Shapes for every attachment face and horizontal facing, with the wall and
     * ceiling shapes derived from the floor boxes.
     */
    public static Map<AttachFace, Map<Direction, VoxelShape>> attached(double[]... boxes) {
        Map<AttachFace, Map<Direction, VoxelShape>> shapes = new EnumMap<>(AttachFace.class);
        shapes.put(AttachFace.FLOOR, of(boxes));
        double[][] wall = new double[boxes.length][];
        double[][] ceiling = new double[boxes.length][];
        for (int i = 0; i < boxes.length; i++) {
            double[] b = boxes[i];
            // The floor's z-range becomes the height, flipped, and its height becomes z. Floor
            // {2,0,3,14,1,13} gives wall {2,3,0,14,13,1}, against the north edge.
            wall[i] = new double[]{b[0], 16 - b[5], b[1], b[3], 16 - b[2], b[4]};
            // This turns the box upside down about the z axis, flipping both x and y. Floor
            // {2,0,3,14,1,13} gives ceiling {2,15,3,14,16,13}.
            ceiling[i] = new double[]{16 - b[3], 16 - b[4], b[2], 16 - b[0], 16 - b[1], b[5]};
        }
        shapes.put(AttachFace.WALL, of(wall));
        shapes.put(AttachFace.CEILING, of(ceiling));
        return shapes;
    }

    /**
     * Only x and z turn, so the y-range passes through unchanged.
     */
    private static VoxelShape rotate(double[] box, Direction facing) {
        // Rotate both corners, then rebuild the box from their bounds.
        List<double[]> corners = List.of(
                turn(box[0], box[2], facing),
                turn(box[3], box[5], facing));
        // Turning can swap which corner is smaller, so the bounds are taken again.
        double x1 = Math.min(corners.get(0)[0], corners.get(1)[0]);
        double x2 = Math.max(corners.get(0)[0], corners.get(1)[0]);
        double z1 = Math.min(corners.get(0)[1], corners.get(1)[1]);
        double z2 = Math.max(corners.get(0)[1], corners.get(1)[1]);
        return Block.box(x1, box[1], z1, x2, box[4], z2);
    }

    private static double[] turn(double x, double z, Direction facing) {
        return switch (facing) {
            // For example, a south box spanning x 2..4 and z 0..1 becomes x 12..14 and z 15..16
            // for NORTH.
            case WEST -> new double[]{16 - z, x};
            case NORTH -> new double[]{16 - x, 16 - z};
            case EAST -> new double[]{z, 16 - x};
            // This covers SOUTH, the frame the boxes are written in.
            default -> new double[]{x, z};
        };
    }

}
