package teltero.badgeit.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import io.github.mortuusars.exposure.world.item.PhotographItem;
import io.wispforest.accessories.api.AccessoriesAPI;
import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.client.AccessoriesRendererRegistry;

import net.mehvahdjukaar.every_compat.api.EveryCompatAPI;

import teltero.badgeit.TestHost;
import teltero.badgeit.badge.DataBadge;
import teltero.badgeit.badge.ownership.BadgeOwnership;
import teltero.badgeit.block.corkboard.SheetKind;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;

import host.Host;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The shared boot lists no compat mod present: none of the three is reached. */
class CompatAbsentTest {

    @Test
    void withTheCompatModsAbsentNoneOfThemIsReached() {
        Host host = TestHost.get();
        assertNull(AccessoriesAPI.getAccessory(ModItems.BADGE_BAG));
        assertNull(AccessoriesRendererRegistry.getRenderer(ModItems.BADGE));
        assertTrue(EveryCompatAPI.getModules().isEmpty());
        assertNull(SheetKind.of(new ItemStack(new PhotographItem(new Item.Properties()))));

        // A badge in the stand-in's accessory slot is never looked at.
        ItemStack badge = new ItemStack(ModItems.BADGE);
        badge.set(ModDataComponents.DATA_BADGE, new DataBadge(ResourceLocation.fromNamespaceAndPath("badgeit", "founder"), Optional.empty()));
        host.player.getInventory().clearContent();
        AccessoriesCapability.get((LivingEntity) host.player).equip("badge", badge);
        assertFalse(BadgeOwnership.owns(host.player, BadgeOwnership.sameDesign(badge.get(ModDataComponents.DATA_BADGE).designId())));
    }
}
