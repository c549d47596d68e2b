/*
 * Checks the mod with the Accessories, Every Compat and Exposure mods not listed in the shared
 * boot. One test asks each compat registry directly and expects nothing registered, then equips a
 * badge through the accessory capability and expects ownership checks not to find it. The other
 * reloads the mod's entry classes through a class loader that rejects the three compat package
 * prefixes, so any class those entry points link or initialise that needs a compat class fails to
 * load.
 */
package teltero.badgeit.compat;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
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
        // The null lookups show that no accessory behaviour is registered for the bag and no
        // renderer for the badge.
        assertNull(AccessoriesAPI.getAccessory(ModItems.BADGE_BAG));
        assertNull(AccessoriesRendererRegistry.getRenderer(ModItems.BADGE));
        assertTrue(EveryCompatAPI.getModules().isEmpty());
        // A photograph item is given no sheet kind here, so it cannot be hung as a photo.
        assertNull(SheetKind.of(new ItemStack(new PhotographItem(new Item.Properties()))));

        // A badge in the stand-in's accessory slot is never looked at.
        ItemStack badge = new ItemStack(ModItems.BADGE);
        badge.set(ModDataComponents.DATA_BADGE, new DataBadge(ResourceLocation.fromNamespaceAndPath("badgeit", "founder"), Optional.empty()));
        // With the inventory cleared, the accessory slot is the only place the badge sits, so a
        // false owns result shows that slot is not searched.
        host.player.getInventory().clearContent();
        AccessoriesCapability.get((LivingEntity) host.player).equip("badge", badge);
        assertFalse(BadgeOwnership.owns(host.player, BadgeOwnership.sameDesign(badge.get(ModDataComponents.DATA_BADGE).designId())));
    }

    /**
     * The classes the mod always loads must link with the three compat mods' packages missing: the
     * mod's build output is loaded again by a loader that refuses those packages.
     */
    @Test
    void theAlwaysLoadedClassesLinkWithoutTheCompatMods() {
        // Child-first loader: it defines classes itself from the parent's class bytes, so their
        // references resolve through this loader and meet the refusal below instead of reusing the
        // parent's linked copies.
        ClassLoader withoutCompat = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("net.mehvahdjukaar.") || name.startsWith("io.wispforest.") || name.startsWith("io.github.mortuusars.")) {
                    throw new ClassNotFoundException(name);
                }
                // Locking per name and checking findLoadedClass first keeps a class from being
                // defined twice, which defineClass would reject with a LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                        // Classes with no class file on the parent's path, and names starting with
                        // java, go to normal delegation, since defineClass refuses java.* names.
                        if (in == null || name.startsWith("java")) {
                            return super.loadClass(name, resolve);
                        }
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        for (String name : new String[] {"teltero.badgeit.BadgeIt", "teltero.badgeit.BadgeItNeoForge", "teltero.badgeit.BadgeItClientNeoForge"}) {
            // Passing true initialises each class, so references made by static initialisers are
            // exercised too, not just linking.
            assertDoesNotThrow(() -> Class.forName(name, true, withoutCompat), name);
        }
    }
}
