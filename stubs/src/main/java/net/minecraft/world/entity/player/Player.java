// Stand-in for Minecraft 1.21.1's Player (only what this mod calls).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

// Inventory, abilities, menus and hands; the messages shown to the player are kept so a run can read them.
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final GameProfile gameProfile;
    private final List<Component> messages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        setUUID(gameProfile.getId());
        this.gameProfile = gameProfile;
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    // Chat (overlay false) and action-bar (overlay true) messages alike are kept, oldest first.
    public void displayClientMessage(Component message, boolean overlay) {
        // Kept for reading back; the game's Player ignores it and only its client and server
        // subclasses show or send the message.
        messages.add(message);
    }

    public List<Component> receivedMessages() {
        return Collections.unmodifiableList(messages);
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    // Throws the stack from a little below the eyes; the item entity joins the level on the server only.
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) {
            return null;
        }
        // throwRandomly is ignored and no velocity is given, where the game flings the item
        // randomly or along the look direction.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (!level().isClientSide()) {
            level().addFreshEntity(item);
        }
        return item;
    }

    // Statistics are not kept in the stand-in.
    public void awardStat(ResourceLocation stat) {
    }

    public double blockInteractionRange() {
        // Hard-coded here; the game reads the block interaction range attribute, whose 4.5 default
        // creative mode raises by 0.5.
        return isCreative() ? 5.0 : 4.5;
    }

    // Whether the block's cube is within reach (plus the buffer) of the eyes.
    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        Vec3 eyes = getEyePosition();
        double dx = Math.max(Math.max(pos.getX() - eyes.x, eyes.x - (pos.getX() + 1)), 0.0);
        double dy = Math.max(Math.max(pos.getY() - eyes.y, eyes.y - (pos.getY() + 1)), 0.0);
        double dz = Math.max(Math.max(pos.getZ() - eyes.z, eyes.z - (pos.getZ() + 1)), 0.0);
        double reach = blockInteractionRange() + buffer;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }
}
