/*
 * Runs the /badgeit command as the console or as the joined player and compares the joined text of
 * the replies. It tests listing designs (all, or by player), giving a sample of a stored design
 * and giving a random badge, each checked on both server and client. It also tests that every
 * error comes back as a message and leaves the inventory empty. One case swaps in an empty part
 * registry and restores the loaded one in a finally block.
 */
package teltero.badgeit.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import teltero.badgeit.TestHost;
import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.BadgeStyle;
import teltero.badgeit.badge.MainPick;
import teltero.badgeit.badge.PlayerRef;
import teltero.badgeit.badge.db.BadgeDesignDatabase;
import teltero.badgeit.badge.db.DesignRecord;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.badge.registry.BadgeRegistry;
import teltero.badgeit.init.ModDataComponents;

import host.Host;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

class BadgeItCommandTest {

    private static String run(CommandSourceStack source, String line) {
        List<Component> replies = TestHost.get().command(source, line);
        // The replies are joined with newlines, so a multi-line reply can be matched as one
        // string.
        return String.join("\n", replies.stream().map(Component::getString).toList());
    }

    private static String asPlayer(int permission, String line) {
        Host host = TestHost.get();
        // The source carries the joined player as its entity, with the given permission level.
        return run(new CommandSourceStack(host.server, host.player, permission), line);
    }

    /** The design of the badge in the given slot, on the server and as the client sees it. */
    private static BadgeDesign design(int slot) {
        Host host = TestHost.get();
        ItemStack server = host.player.getInventory().getItem(slot);
        // The server and client inventories must agree, which shows that the given stack was
        // synced.
        assertEquals(server.get(ModDataComponents.BADGE_DESIGN), host.client.player.getInventory().getItem(slot).get(ModDataComponents.BADGE_DESIGN));
        return server.get(ModDataComponents.BADGE_DESIGN);
    }

    @Test
    void badgeitListsDesignsAndGivesSamplesAndRandomBadges() {
        Host host = TestHost.get();
        host.player.getInventory().clearContent();
        ResourceLocation round = ResourceLocation.fromNamespaceAndPath("badgeit", "round");
        BadgeLook look = new BadgeLook(round, new MainPick(round, 1, ResourceLocation.fromNamespaceAndPath("badgeit", "gold")), List.of());
        DesignRecord record = BadgeDesignDatabase.get(host.server)
                .register(look, PlayerRef.of(host.player), Optional.of(5), new BadgeStyle(Rarity.RARE, false));
        String id = record.designId().toString();

        String all = run(host.console(), "/badgeit list");
        // (?s) lets .* span line breaks; the first line gives the number of designs, and the new
        // design appears somewhere after it.
        assertTrue(all.matches("(?s)\\d+ designs, newest first:\n.*" + id + " by Tester, 0 made.*"), all);
        assertTrue(asPlayer(4, "/badgeit list Tester").contains(id + " by Tester, 0 made"));

        assertEquals("Gave a sample of design " + id, asPlayer(4, "/badgeit sample " + id));
        // The inventory was cleared first, so the sample lands in slot 0 and the random badge in
        // slot 1.
        BadgeDesign sample = design(0);
        assertEquals(record.designId(), sample.designId());
        assertEquals(look, sample.look());
        assertTrue(sample.sample());
        // The record has an edition size of 5, but the sample carries none.
        assertEquals(Optional.empty(), sample.editionSize());
        // The rarity of the design's style shows on the given stack.
        assertEquals(Rarity.RARE, host.player.getInventory().getItem(0).getRarity());

        // The command also works without the leading slash.
        assertEquals("Gave a random badge", asPlayer(4, "badgeit random"));
        BadgeDesign random = design(1);
        assertTrue(random.sample());
        // The random badge's main part comes from the parts loaded on the server.
        assertTrue(BadgeRegistries.server().mainPart(random.look().main().part()).isPresent());
    }

    @Test
    void badgeitErrorsAreAnsweredAsMessages() {
        Host host = TestHost.get();
        host.player.getInventory().clearContent();
        assertEquals("No stored design nonsense", asPlayer(4, "/badgeit sample nonsense"));
        UUID unknown = UUID.randomUUID();
        assertEquals("No stored design " + unknown, asPlayer(4, "/badgeit sample " + unknown));
        assertEquals("Unknown player Nobody", run(host.console(), "/badgeit list Nobody"));
        assertTrue(run(host.console(), "/badgeit random").startsWith("A player is required"));
        // At permission 0 the command is not available, so the dispatcher reports an unknown
        // command.
        assertTrue(asPlayer(0, "/badgeit random").startsWith("Unknown command"));

        BadgeRegistry loaded = BadgeRegistries.server();
        // With the empty registry swapped in, there are no parts to build a random badge from; the
        // loaded registry is put back in the finally block.
        BadgeRegistries.setServer(BadgeRegistry.EMPTY);
        try {
            assertEquals("No badge parts are loaded", asPlayer(4, "/badgeit random"));
        } finally {
            BadgeRegistries.setServer(loaded);
        }
        // No error case gave the player an item.
        assertTrue(host.player.getInventory().isEmpty());
    }
}
