/*
 * Implements a wall-mounted board block that merges visually with same-facing boards around it and
 * turns main-hand clicks on its front face into edits of the block entity that stores its pins,
 * sheets and strings. Placement and removal call refreshNeighbours, which reruns computeShape on
 * the eight surrounding positions so that each board's SHAPE records which neighbours it joins. A
 * click is mapped to face coordinates, then to an Action chosen from the held item, then to the
 * nearest target on the board, and finally dispatched to a helper that changes the block entity
 * and plays a sound. Tying a string spans two clicks, held together by a StringKnotEntity that
 * follows the player between them.
 */
package teltero.badgeit.block.corkboard;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import teltero.badgeit.config.BadgeItConfig;
import teltero.badgeit.entity.StringKnotEntity;
import teltero.badgeit.network.OpenNoteEditorPayload;
import teltero.badgeit.platform.Services;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The Corkboard. Hangs flat on a wall and joins with neighbouring boards of the same facing.
 * Held items decide what a click on the front face does: pin, hang a sheet, tie or cut a string,
 * dye or light it, or take things back off the board.
 */
@SuppressWarnings("NullableProblems")
public class CorkboardBlock extends BaseEntityBlock {

    /**
     * The board faces away from the wall it hangs on; the wall is the block at
     * pos.relative(FACING.getOpposite()).
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Which neighbours this board joins, recomputed by computeShape whenever a nearby board
     * appears or disappears.
     */
    public static final EnumProperty<CorkboardShape> SHAPE = EnumProperty.create("shape", CorkboardShape.class);

    // Longest a string between two pins may be; longer ones are refused when tying.
    public static final double MAX_STRING_LENGTH = 8;

    public static final float FACE_Z = 0.031875F;

    // Thin slab against the supporting wall, one per facing.
    private static final Map<Direction, VoxelShape> SHAPES = Map.of(
            Direction.SOUTH, box(0, 0, 0, 16, 16, 1),
            Direction.NORTH, box(0, 0, 15, 16, 16, 16),
            Direction.EAST, box(0, 0, 0, 1, 16, 16),
            Direction.WEST, box(15, 0, 0, 16, 16, 16)
    );

    /**
     * Each colour is its own block instance; the codec below passes this value through when it
     * rebuilds the block.
     */
    private final CorkColor color;
    private final MapCodec<CorkboardBlock> codec;

    public CorkboardBlock(CorkColor color, BlockBehaviour.Properties properties) {
        super(properties);
        this.color = color;
        // Only the block properties are serialised; the colour is captured from this constructor,
        // so a decoded block gets the same colour as this one.
        this.codec = RecordCodecBuilder.mapCodec(instance -> instance.group(
                propertiesCodec()
        ).apply(instance, props -> new CorkboardBlock(color, props)));
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.SOUTH)
                .setValue(SHAPE, CorkboardShape.S0));
    }

    public CorkColor color() {
        return color;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here before registerDefaultState can set them.
        builder.add(new Property[]{FACING, SHAPE});
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CorkboardBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Ticking runs on the server only; the client gets no ticker at all.
        if (level.isClientSide()) return null;
        return (lvl, pos, st, entity) -> {
            // The type check guards the cast, since this ticker is handed out for any block entity
            // type asked for.
            if (entity instanceof CorkboardBlockEntity board && lvl instanceof ServerLevel serverLevel) {
                board.serverTick(serverLevel);
            }
        };
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // FACING only takes horizontal values, so the lookup always finds one of the four slabs.
        return SHAPES.get(state.getValue(FACING));
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // Clicking a floor or ceiling refuses placement; the board only goes on a wall.
        if (face.getAxis().isVertical()) return null;
        BlockState state = defaultBlockState().setValue(FACING, face);
        if (!state.canSurvive(context.getLevel(), context.getClickedPos())) return null;
        // The shape is worked out before the block exists, from the boards already around the
        // clicked position.
        return state.setValue(SHAPE, computeShape(context.getLevel(), context.getClickedPos(), face));
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        // Any block whose state is solid counts as support, checked on the block directly behind
        // the board.
        return level.getBlockState(pos.relative(facing.getOpposite())).isSolid();
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The board breaks once the wall behind it can no longer hold it.
        if (direction.getOpposite() == state.getValue(FACING) && !state.canSurvive(level, pos)) {
            // Turning into air makes the board break like any other unsupported block; only an
            // update coming from the wall side triggers the check.
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        // A newly placed board changes how its neighbours join.
        if (!oldState.is(this)) refreshNeighbours(level, pos, state.getValue(FACING));
        super.onPlace(state, level, pos, oldState, moved);
    }

    /** Everything pinned here drops out with the board, and the neighbours re-join without it. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only a real replacement by another block empties the board; a SHAPE or FACING change
        // keeps the same block and skips this branch.
        if (!state.is(newState.getBlock())) {
            if (level.getBlockEntity(pos) instanceof CorkboardBlockEntity board) {
                // The loop walks a snapshot so that unpin may change the board's own pin list
                // while it runs.
                for (Pin pin : List.copyOf(board.pins())) {
                    for (ItemStack stack : board.unpin(pin)) popResource(level, pos, stack);
                }
            }
            super.onRemove(state, level, pos, newState, moved);
            // By now the position no longer holds this board, so the neighbours are reshaped as if
            // it had never been there.
            refreshNeighbours(level, pos, state.getValue(FACING));
            return;
        }
        // A state change of the same block keeps what is pinned.
        super.onRemove(state, level, pos, newState, moved);
    }

    // Recomputes the shape of every same-facing board in the ring around this one.
    private void refreshNeighbours(Level level, BlockPos pos, Direction facing) {
        // Stepping along facing.getCounterClockWise() matches the x axis of faceCoordinates, so dx
        // = 1 is the viewer's right.
        Direction right = facing.getCounterClockWise();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx == 0 && dy == 0) continue;
                BlockPos neighbour = pos.relative(right, dx).above(dy);
                BlockState state = level.getBlockState(neighbour);
                if (!state.is(this) || state.getValue(FACING) != facing) continue;
                CorkboardShape shape = computeShape(level, neighbour, facing);
                if (state.getValue(SHAPE) != shape) {
                    // Only boards whose shape actually changes are rewritten, and only clients are
                    // told, so no further neighbour updates follow.
                    level.setBlock(neighbour, state.setValue(SHAPE, shape), Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /**
     * Builds a bitmask of same-facing boards in the 3x3 ring around pos, in the same wall plane,
     * and lets CorkboardShape turn it into a shape.
     */
    private CorkboardShape computeShape(LevelReader level, BlockPos pos, Direction facing) {
        Direction right = facing.getCounterClockWise();
        int cells = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx == 0 && dy == 0) continue;
                BlockState state = level.getBlockState(pos.relative(right, dx).above(dy));
                if (state.is(this) && state.getValue(FACING) == facing) {
                    // Row-major from the top left, starting at bit 1; the centre is never set.
                    cells |= 1 << (1 + (1 - dy) * 3 + (1 + dx));
                }
            }
        }
        return CorkboardShape.forNeighbours(cells);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the main hand interacts with the board.
        if (hand != InteractionHand.MAIN_HAND) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Without the board's block entity the click is treated as an ordinary block use.
        if (!(level.getBlockEntity(pos) instanceof CorkboardBlockEntity corkboard)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        Direction facing = state.getValue(FACING);
        Vec2 point = faceCoordinates(hit, facing);
        Action action = actionFor(held);
        // No point means the hit was not on the front face.
        if (point == null || action == null) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            // The client reports success right away so the hand swings; all changes happen in the
            // server branch below.
            return ItemInteractionResult.SUCCESS;
        }
        // An empty hand while holding a knot ties it instead of taking.
        if (action == Action.TAKE && StringKnotEntity.heldBy(serverLevel, serverPlayer) != null) {
            action = Action.TIE;
        }
        // Face coordinates in [0, 1] become pixels in [0, 16], the unit used by pins and target
        // lookup.
        double px = point.x * 16;
        double py = point.y * 16;
        // The nearest target is looked up once, before dispatch, and shared by every action even
        // though PIN ignores it.
        Optional<CorkboardTargets.Target> target = CorkboardTargets.nearest(corkboard, px, py);

        switch (action) {
            case PIN -> pinHeld(corkboard, state, held, px, py, serverPlayer, serverLevel, pos);
            case HANG -> hangHeld(corkboard, target, held, serverPlayer, serverLevel, pos);
            case TIE -> tieHeld(corkboard, target, held, serverPlayer, serverLevel, pos, facing);
            case DYE -> target.filter(t -> t.kind() == CorkboardTargets.Kind.STRING).ifPresent(t -> {
                // The cast holds because actionFor only returns DYE for a DyeItem.
                corkboard.recolor(t.string(), ((DyeItem) held.getItem()).getDyeColor());
                consume(held, serverPlayer);
                play(serverLevel, pos, SoundEvents.DYE_USE);
            });
            case GLOW -> target.ifPresent(t -> {
                // Only targets that are not lit yet take the ink.
                if (t.pin() != null && !t.pin().glowing()) {
                    corkboard.light(t.pin());
                } else if (t.string() != null && !t.string().glowing()) {
                    corkboard.light(t.string());
                } else {
                    return;
                }
                consume(held, serverPlayer);
                play(serverLevel, pos, SoundEvents.GLOW_INK_SAC_USE);
            });
            case SHEAR -> target.filter(t -> t.kind() == CorkboardTargets.Kind.STRING).ifPresent(t -> {
                corkboard.removeString(t.string(), false);
                // Shears lose durability on every successful cut, even in creative.
                held.hurtAndBreak(1, serverPlayer, EquipmentSlot.MAINHAND);
                play(serverLevel, pos, SoundEvents.SHEEP_SHEAR);
            });
            case TAKE -> takeAt(corkboard, target, serverPlayer, serverLevel, pos);
            default -> {}
        }
        // On the server a matched action always reports CONSUME, even when nothing on the board
        // changed.
        return ItemInteractionResult.CONSUME;
    }

    @Nullable
    private static Action actionFor(ItemStack held) {
        // Checks run in this order, so an item that is both a pin kind and a sheet kind is always
        // pinned.
        if (held.isEmpty()) return Action.TAKE;
        if (PinKind.of(held) != null) return Action.PIN;
        if (SheetKind.of(held) != null) return Action.HANG;
        if (held.is(Items.STRING)) return Action.TIE;
        if (held.getItem() instanceof DyeItem) return Action.DYE;
        if (held.is(Items.GLOW_INK_SAC)) return Action.GLOW;
        if (held.is(Items.SHEARS)) return Action.SHEAR;
        return null;
    }

    /**
     * Pins the held item at the clicked pixel, clamped into the board: a side without a joined
     * neighbour keeps a 1px border, a joined side goes up to the edge.
     */
    private static void pinHeld(CorkboardBlockEntity board, BlockState state, ItemStack held,
                                double px, double py, ServerPlayer player, ServerLevel level, BlockPos pos) {
        // A full board or an occupied spot only plays the rotate sound; the held item is left
        // untouched.
        if (board.isFull(PinKind.of(held))) {
            play(level, pos, SoundEvents.ITEM_FRAME_ROTATE_ITEM);
            return;
        }
        CorkboardShape shape = state.getValue(SHAPE);
        // Example: a click at px = 0.3 rounds to 0; with no joined board on the left it is clamped
        // up to 1.
        int x = Mth.clamp((int) Math.round(px),
                shape.connected(CorkboardShape.Side.LEFT) ? 0 : 1,
                shape.connected(CorkboardShape.Side.RIGHT) ? 16 : 15);
        int y = Mth.clamp((int) Math.round(py),
                shape.connected(CorkboardShape.Side.DOWN) ? 0 : 1,
                shape.connected(CorkboardShape.Side.UP) ? 16 : 15);
        if (board.occupied(x, y)) {
            play(level, pos, SoundEvents.ITEM_FRAME_ROTATE_ITEM);
            return;
        }
        // A creative player pinning a tack keeps the stack and a one-item copy goes on the board;
        // otherwise one item is split off the stack.
        boolean keep = player.getAbilities().instabuild && PinKind.of(held) == PinKind.TACK;
        board.pin(keep ? held.copyWithCount(1) : held.split(1), x, y);
        play(level, pos, SoundEvents.ITEM_FRAME_ADD_ITEM);
    }

    private static void hangHeld(CorkboardBlockEntity board, Optional<CorkboardTargets.Target> target,
                                 ItemStack held, ServerPlayer player, ServerLevel level, BlockPos pos) {
        // A sheet needs a tack under the click that has nothing hanging on it yet.
        Pin tack = target.filter(t -> t.kind() == CorkboardTargets.Kind.TACK)
                .map(CorkboardTargets.Target::pin)
                .filter(pin -> !pin.hasSheet())
                .orElse(null);
        if (tack == null) {
            player.displayClientMessage(Component.translatable("gui.badgeit.corkboard.need_tack"), true);
            return;
        }
        board.hang(tack, held.split(1));
        play(level, pos, SoundEvents.ITEM_FRAME_ADD_ITEM);
    }

    /**
     * The first click on a pin spawns a knot held by the player, a click on another pin ties the
     * string between the two, and a click on the same pin again takes the knot back.
     */
    private static void tieHeld(CorkboardBlockEntity board, Optional<CorkboardTargets.Target> target,
                                ItemStack held, ServerPlayer player, ServerLevel level, BlockPos pos, Direction facing) {
        // A hit on a sheet does not count as its pin here, so strings only tie to pins clicked
        // directly.
        Pin pin = target.filter(t -> t.pin() != null && t.kind() != CorkboardTargets.Kind.SHEET)
                .map(CorkboardTargets.Target::pin)
                .orElse(null);
        if (pin == null) return;

        StringKnotEntity knot = StringKnotEntity.heldBy(level, player);
        if (knot == null) {
            // The string item is used up when the knot is made, not when the tie completes.
            consume(held, player);
            StringKnotEntity.spawn(level, pos, pin.id(),
                    pinWorldPosition(pos, facing, pin.x(), pin.y(), 0.0625), player);
            play(level, pos, SoundEvents.LEASH_KNOT_PLACE);
            return;
        }
        if (knot.isTiedTo(pos, pin.id())) {
            // Clicking the same pin again gives the string back.
            if (!player.getAbilities().instabuild) {
                // Non-creative players get the string back, matching the item consumed when the
                // knot was made.
                player.getInventory().placeItemBackInInventory(new ItemStack(Items.STRING));
            }
            knot.discard();
            play(level, pos, SoundEvents.LEASH_KNOT_BREAK);
            return;
        }

        BlockPos from = knot.board();
        // The first pin may lie on a different board, so both the board entity and the pin are
        // looked up again from the knot.
        CorkboardBlockEntity origin = level.getBlockEntity(from) instanceof CorkboardBlockEntity b ? b : null;
        Pin fromPin = origin == null ? null : origin.pinById(knot.pinId()).orElse(null);
        if (fromPin == null) {
            // The pin it was tied to is gone; there is nothing left to hold it.
            knot.dropAndDiscard();
            return;
        }
        // The string runs from the first pin to this one and starts white and unlit.
        BoardString string = new BoardString(UUID.randomUUID(),
                from, fromPin.id(), fromPin.x(), fromPin.y(), level.getBlockState(from).getValue(FACING),
                pos, pin.id(), pin.x(), pin.y(), facing,
                DyeColor.WHITE, false);
        // Checks run in this order: wall (only when the config enables it), length, then
        // duplicates; any refusal leaves the knot in the player's hand.
        if (BadgeItConfig.stringSameWallCheck() && !string.sameWall()) {
            player.displayClientMessage(Component.translatable("gui.badgeit.corkboard.string_other_wall"), true);
            return;
        }
        if (string.length() > MAX_STRING_LENGTH) {
            player.displayClientMessage(Component.translatable("gui.badgeit.corkboard.string_too_long",
                    (int) MAX_STRING_LENGTH), true);
            return;
        }
        if (board.hasStringBetween(from, fromPin.id(), pin.id())) {
            player.displayClientMessage(Component.translatable("gui.badgeit.corkboard.string_exists"), true);
            return;
        }
        // The string is stored on the board of the first pin, not on the one clicked now.
        origin.tie(string);
        knot.discard();
        play(level, pos, SoundEvents.LEASH_KNOT_PLACE);
    }

    /**
     * Clicking a paper sheet opens its note editor unless sneaking; otherwise the sheet, or the pin
     * with what hangs on it, goes back to the player.
     */
    private static void takeAt(CorkboardBlockEntity board, Optional<CorkboardTargets.Target> target,
                               ServerPlayer player, ServerLevel level, BlockPos pos) {
        CorkboardTargets.Target t = target.orElse(null);
        // Only targets that carry a pin can be taken; anything else is ignored without a sound.
        if (t == null || t.pin() == null) return;
        if (t.kind() == CorkboardTargets.Kind.SHEET) {
            if (t.pin().holdsPaper() && !player.isSecondaryUseActive()) {
                // Opening the editor removes nothing from the board, so no sound plays.
                Services.PLATFORM.sendPayloadToPlayer(player,
                        new OpenNoteEditorPayload(pos, t.pin().id(), t.pin().note()));
                return;
            }
            player.getInventory().placeItemBackInInventory(board.takeSheet(t.pin()));
        } else {
            // Taking a pin returns everything unpin gives back, such as the pin and whatever hung
            // from it.
            for (ItemStack stack : board.unpin(t.pin())) {
                player.getInventory().placeItemBackInInventory(stack);
            }
        }
        play(level, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM);
    }

    private static void consume(ItemStack held, ServerPlayer player) {
        // Creative players never lose items through this helper.
        if (!player.getAbilities().instabuild) held.shrink(1);
    }

    private static void play(ServerLevel level, BlockPos pos, SoundEvent sound) {
        // A null player sends the sound to everyone nearby, the clicking player included.
        level.playSound(null, pos, sound, SoundSource.BLOCKS, 1, 1);
    }

    /**
     * The click position on the front face, with x to the viewer's right and y up, both in
     * {@code [0, 1]}. Null for a hit on any other face.
     */
    @Nullable
    public static Vec2 faceCoordinates(BlockHitResult hit, Direction facing) {
        // A hit counts as being on the front face only when its direction equals the board's
        // facing.
        if (hit.getDirection() != facing) return null;
        return faceCoordinates(hit.getLocation(), hit.getBlockPos(), facing);
    }

    public static Vec2 faceCoordinates(Vec3 location, BlockPos pos, Direction facing) {
        Vec3 local = location.subtract(Vec3.atLowerCornerOf(pos));
        double y = local.y;
        // Each case flips or keeps an axis so x grows to the viewer's right; for EAST, a hit at
        // local z = 0.25 gives x = 0.75. Vertical facings fall back to 0.
        double x = switch (facing) {
            case NORTH -> 1 - local.x;
            case SOUTH -> local.x;
            case WEST -> local.z;
            case EAST -> 1 - local.z;
            default -> 0;
        };
        return new Vec2((float) x, (float) y);
    }

    /**
     * World position of a pin at pixel (x, y) on the board, moved {@code inFront} blocks out from
     * the wall side of the board.
     */
    public static Vec3 pinWorldPosition(BlockPos pos, Direction facing, double x, double y, double inFront) {
        // Same right-hand axis as computeShape and faceCoordinates, so pixel x from
        // faceCoordinates maps back to the same spot.
        Vec3 right = Vec3.atLowerCornerOf(facing.getCounterClockWise().getNormal());
        Vec3 forward = Vec3.atLowerCornerOf(facing.getNormal());
        return Vec3.atCenterOf(pos)
                .add(right.scale(x / 16 - 0.5))
                .add(0, y / 16 - 0.5, 0)
                .add(forward.scale(-0.4375 + inFront));
    }

    /**
     * Each value is chosen by actionFor from the held item, except TIE, which an empty hand also
     * becomes while a knot is held.
     */
    private enum Action { PIN, HANG, TIE, DYE, GLOW, SHEAR, TAKE }
}
