package teltero.badgeit.compat.accessories;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Works out how far whatever covers a wearer's torso sticks out, so worn items sit on top of it.
 */
final class TorsoCover {
    /**
     * Values are in model pixels; surface() divides by 16.
     */
    private static final float SKIN_INFLATION = 0.25F;
    private static final float LEGGINGS_INFLATION = 0.5F;
    private static final float CHESTPLATE_INFLATION = 1.0F;

    private TorsoCover() {
    }

    /** Inflation of the armor model covering this wearer's torso, 0 when nothing does. */
    static float armorInflation(final LivingEntity entity) {
        // A chestplate wins over leggings even when both are worn.
        if (!entity.getItemBySlot(EquipmentSlot.CHEST).isEmpty()) {
            return CHESTPLATE_INFLATION;
        }
        return entity.getItemBySlot(EquipmentSlot.LEGS).isEmpty() ? 0.0F : LEGGINGS_INFLATION;
    }

    /** Z offset of the torso's front surface in body space, including armor or the skin's outer layer. */
    static float surface(final LivingEntity entity) {
        final float armor = armorInflation(entity);
        // The 2 pixels cover half the torso depth. With no armor the result is -(2 + 0.25) / 16 =
        // -0.140625; with a chestplate it is -(2 + 1) / 16 = -0.1875.
        return -(2.0F + (armor > 0.0F ? armor : SKIN_INFLATION)) / 16.0F;
    }
}
