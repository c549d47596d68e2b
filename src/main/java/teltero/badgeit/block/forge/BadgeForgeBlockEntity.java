package teltero.badgeit.block.forge;

import java.util.Optional;
import java.util.stream.IntStream;

import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.cost.BadgeCostCalculator;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.badge.registry.BadgeRegistry;
import teltero.badgeit.init.ModBlockEntities;
import teltero.badgeit.init.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The station's state.
 *
 * <p>Slot 0 holds the blueprint and slots {@code 1..64} the strip in recipe order, one kind per column.
 *
 * <p>Every change bumps {@link #revision()}, so an open menu can tell when to re-read the contents.
 */
public class BadgeForgeBlockEntity extends BlockEntity implements WorldlyContainer {
    /** The blueprint slot. */
    public static final int BLUEPRINT = 0;

    /** The first strip (input) slot. */
    public static final int GRID_START = 1;

    /** The blueprint plus the single strip. */
    public static final int SIZE = 65;

    /**
     * Hoppers and other face access only ever reach slots 1..64, so the blueprint in slot 0 can
     * never be fed or pulled through a face.
     */
    private static final int[] GRID_SLOTS = IntStream.range(GRID_START, SIZE).toArray();

    private final NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    private int revision;

    @Nullable
    private BadgeForgePlan plan;

    /** The fewest recipes any kind is held under, counted lazily — {@code -1} until somebody looks. */
    private int leastRecipes = -1;

    /** The game tick of the last refusal through a face; {@code -1} when none is pending. */
    private long refusedAt = -1;

    /**
     * Null means the answer has not been worked out since the last change.
     */
    @Nullable
    private Boolean complete;

    /**
     * The registry the cached answer was costed against. It is compared by identity, so a new
     * registry object forces a recount.
     */
    @Nullable
    private BadgeRegistry completeRegistry;

    public BadgeForgeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BADGE_FORGE, pos, state);
    }

    public ItemStack blueprint() {
        return items.get(BLUEPRINT);
    }

    /** The design the blueprint carries, if it carries one. */
    public Optional<BadgeDesign> blueprintDesign() {
        return BadgeForgePlan.designOf(blueprint());
    }

    /** True when the whole grid is empty. */
    public boolean gridEmpty() {
        for (int i = GRID_START; i < SIZE; i++) {
            if (!items.get(i).isEmpty()) return false;
        }
        return true;
    }

    /** Bumped on every change; lets open menus notice it. */
    public int revision() {
        return revision;
    }

    /**
     * The plan for the current contents, computed on first use after a change and costed against the server registry.
     * Without a server there is no plan and {@link BadgeForgePlan#EMPTY} is returned.
     */
    public BadgeForgePlan plan() {
        if (plan == null) {
            // Without a server nothing is cached, so a later call with a server still computes the
            // plan.
            var server = level == null ? null : level.getServer();
            if (server == null) return BadgeForgePlan.EMPTY;
            var blueprint = blueprint();
            // Taken before computing so that a rewrite of the blueprint by BadgeForgePlan.compute
            // can be detected.
            var before = blueprint.get(teltero.badgeit.init.ModDataComponents.BADGE_DESIGN);
            plan = BadgeForgePlan.compute(server, blueprint);
            // Computing the plan may rewrite the blueprint's design to the stored one; that counts as a change and is
            // sent out, but keeps the plan just computed.
            if (before != null && !before.equals(blueprint.get(teltero.badgeit.init.ModDataComponents.BADGE_DESIGN))) {
                // This calls super rather than this.setChanged(), because the override would drop
                // the plan that was just computed.
                super.setChanged();
                revision++;
                sendUpdate();
            }
        }
        return plan;
    }

    /** Forgets the plan, so the next look re-costs it against the current registry. */
    public void invalidatePlan() {
        plan = null;
        leastRecipes = -1;
    }

    /** The plan's rule for a strip slot. */
    private boolean acceptsInGrid(int kind, ItemStack stack) {
        return plan().acceptsInGrid(kind, stack);
    }

    /**
     * True when a kind put in through a face should be refused because it is held under more recipes than the kind
     * furthest behind.
     *
     * @param kind the kind about to take a slot.
     */
    private boolean aheadOfRecipe(int kind) {
        var plan = plan();
        if (plan.cost().isEmpty()) return false;
        var cost = plan.cost().get();
        // Worked out once per change. setChanged and invalidatePlan reset it to -1.
        if (leastRecipes < 0) leastRecipes = cost.leastRecipesHeld(this, 1);
        // A kind held under no more recipes than the kind furthest behind is always let in.
        if (cost.recipesHeld(this, 1, kind) <= leastRecipes) return false;
        // Refusals only last for the tick of the first one; once a later tick comes without a change in between,
        // the kind is let through.
        var now = level == null ? 0 : level.getGameTime();
        if (refusedAt >= 0 && refusedAt != now) return false;
        // refusedAt is cleared by setChanged, so any insert that changes the contents starts a new
        // round of refusals.
        refusedAt = now;
        return true;
    }

    /**
     * True when the strip holds the whole cost of the blueprint's design, costed against the client registry. The
     * answer is cached until the contents or the registry change.
     */
    public boolean isComplete() {
        var registry = BadgeRegistries.client();
        // The cached answer is also recomputed when the client registry has been replaced since it
        // was cached.
        if (complete == null || completeRegistry != registry) {
            complete = blueprintDesign()
                    .flatMap(design -> BadgeCostCalculator.compute(
                            design.look(), design.style(), BadgeRegistries.clientStyleCosts(), registry))
                    .map(cost -> !cost.kinds().isEmpty() && cost.missing(this, 1).isEmpty())
                    .orElse(false);
            completeRegistry = registry;
        }
        return complete;
    }

    @Override
    public void setChanged() {
        super.setChanged();
        revision++;
        // Every cached answer depends on the contents, so all of them are forgotten here.
        plan = null;
        leastRecipes = -1;
        // This lets the next kind that is ahead of the others be refused again.
        refusedAt = -1;
        complete = null;
        sendUpdate();
    }

    private void sendUpdate() {
        if (level != null && !level.isClientSide()) {
            // The update tag carries the full item list.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // Container ----------------------------------------------------------------------------------------------------

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    @Override
    public ItemStack removeItem(int index, int count) {
        var removed = ContainerHelper.removeItem(items, index, count);
        // Nothing is marked changed when nothing was removed, so revision stays put.
        if (!removed.isEmpty()) setChanged();
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int index) {
        return ContainerHelper.takeItem(items, index);
    }

    /** Stacks are capped to the slot's limit on the way in, like in every other inventory. */
    @Override
    public void setItem(int index, ItemStack stack) {
        items.set(index, stack);
        // The stored stack is the same object that gets capped, so the slot ends up holding the
        // capped count.
        stack.limitSize(getMaxStackSize(stack));
        setChanged();
    }

    /** The blueprint slot accepts a blueprint carrying a design; a strip slot accepts whatever the plan holds in it. */
    @Override
    public boolean canPlaceItem(int index, ItemStack stack) {
        if (index == BLUEPRINT) return stack.is(ModItems.BLUEPRINT) && stack.has(teltero.badgeit.init.ModDataComponents.BADGE_DESIGN);
        // Slot 1 maps to kind 0, and slot 64 maps to kind 63.
        return acceptsInGrid(index - GRID_START, stack);
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }

    // Hoppers feed the grid and may never take anything out of the block.

    @Override
    public int[] getSlotsForFace(Direction side) {
        return GRID_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int index, ItemStack stack, @Nullable Direction side) {
        // index >= GRID_START keeps the blueprint out. aheadOfRecipe is checked last, so a refusal
        // tick is only recorded for a stack the slot would otherwise accept.
        return index >= GRID_START && canPlaceItem(index, stack) && !aheadOfRecipe(index - GRID_START);
    }

    @Override
    public boolean canTakeItemThroughFace(int index, ItemStack stack, Direction side) {
        return false;
    }

    // Persistence ---------------------------------------------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Empty slots are not written by saveAllItems, so slots missing from the tag must be
        // cleared first or they would keep stale stacks.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
        // The contents were replaced wholesale, so open menus are told to re-read them and the
        // cached answers are dropped.
        revision++;
        plan = null;
        leastRecipes = -1;
        complete = null;
    }

    // Client sync ---------------------------------------------------------------------------------------------------

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full contents are sent to the client so that isComplete can be answered there.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
