// Stand-in for Minecraft 1.21.1's BlockPlaceContext: where a block would go when the clicked block is not replaceable.
package net.minecraft.world.item.context;

import java.util.Arrays;
import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
        this(player.level(), player, hand, stack, hitResult);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    protected BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack,
            BlockHitResult hitResult) {
        super(level, player, hand, stack, hitResult);
        this.relativePos = hitResult.getBlockPos().relative(hitResult.getDirection());
        this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }

    // The directions the player looks along, nearest first. Unless the clicked block is being replaced, the
    // direction into the clicked block (the side the new block rests against) comes first.
    public Direction[] getNearestLookingDirections() {
        Player player = getPlayer();
        Direction[] directions = Direction.values().clone();
        if (player != null) {
            Vec3 look = player.getLookAngle();
            // Sorting by dot product with the look vector leaves ties in enum order, so looking
            // straight along an axis puts the four square directions in enum order; Minecraft's
            // orderedByNearest builds the order from yaw and pitch with opposites mirrored.
            Arrays.sort(directions, Comparator.comparingDouble((Direction direction) -> -(
                    direction.getNormal().getX() * look.x
                            + direction.getNormal().getY() * look.y
                            + direction.getNormal().getZ() * look.z)));
        }
        if (!replaceClicked) {
            Direction into = getClickedFace().getOpposite();
            int at = Arrays.asList(directions).indexOf(into);
            System.arraycopy(directions, 0, directions, 1, at);
            directions[0] = into;
        }
        return directions;
    }
}
