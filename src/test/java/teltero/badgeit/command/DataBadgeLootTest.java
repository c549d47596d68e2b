/*
 * Rolls a test loot table twice on the running server and once on a server rebuilt from the saved
 * world, expecting each roll's founder badge number to be one higher than the last, so the counter
 * survives a save and reload.
 */
package teltero.badgeit.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import teltero.badgeit.TestHost;
import teltero.badgeit.badge.DataBadge;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;

import host.Host;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;

class DataBadgeLootTest {
    private static final ResourceLocation FOUNDER = ResourceLocation.fromNamespaceAndPath("badgeit", "founder");

    /**
     * The roll uses an overworld loot context with the level's own random source, and the
     * assertions rely on the badge being the first stack and the paper the second.
     */
    private static List<ItemStack> roll(MinecraftServer server) {
        return server.getLootTable(ResourceLocation.fromNamespaceAndPath("badgeittest", "badges"))
                .getRandomItems(new LootContext(server.overworld(), server.overworld().getRandom()));
    }

    /**
     * Fails unless the stack is the badge item carrying the founder id, then unwraps its number,
     * so a badge rolled without a number fails at orElseThrow.
     */
    private static int number(ItemStack stack) {
        assertEquals(ModItems.BADGE, stack.getItem());
        DataBadge badge = stack.get(ModDataComponents.DATA_BADGE);
        assertEquals(FOUNDER, badge.id());
        return badge.number().orElseThrow();
    }

    @Test
    void lootTableGivesNumberedFoundersThatCountOnAfterARestart() {
        Host host = TestHost.get();
        List<ItemStack> first = roll(host.server);
        assertEquals(2, first.size());
        int n = number(first.get(0));
        // The unknown badge id leaves the entry's paper as it was.
        assertEquals(Items.PAPER, first.get(1).getItem());
        assertEquals(1, first.get(1).getCount());
        assertFalse(first.get(1).has(ModDataComponents.DATA_BADGE));

        assertEquals(n + 1, number(roll(host.server).get(0)));

        // Saving before building the second server is what lets it read the counter back; if the
        // first roll gives n = 5, the three rolls must give 5, 6 and 7.
        host.server.saveEverything(false, true, true);
        MinecraftServer restarted = new MinecraftServer(host.gameDir.resolve("world"), host.registries);
        assertEquals(n + 2, number(roll(restarted).get(0)));
    }
}
