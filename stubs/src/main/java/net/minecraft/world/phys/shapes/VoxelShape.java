// Stand-in for Minecraft 1.21.1's VoxelShape (only what this mod calls): a plain list of boxes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    /** Drops boxes that another box already covers. */
    public VoxelShape optimize() {
        List<AABB> kept = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            AABB box = boxes.get(i);
            boolean covered = false;
            for (int j = 0; j < boxes.size() && !covered; j++) {
                AABB other = boxes.get(j);
                boolean contains = other.minX <= box.minX && other.minY <= box.minY && other.minZ <= box.minZ
                        && other.maxX >= box.maxX && other.maxY >= box.maxY && other.maxZ >= box.maxZ;
                // Of two equal boxes only the first is kept.
                covered = j != i && contains && (!other.equals(box) || j < i);
            }
            if (!covered && box.getXsize() > 0 && box.getYsize() > 0 && box.getZsize() > 0) {
                kept.add(box);
            }
        }
        return new VoxelShape(kept);
    }

    /** The bounds of all boxes; throws on an empty shape. */
    public AABB bounds() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        AABB bounds = boxes.get(0);
        for (AABB box : boxes) {
            bounds = bounds.minmax(box);
        }
        return bounds;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
