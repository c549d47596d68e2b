package teltero.badgeit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.client.render.SyncedTextureProvider;

import host.Host;

import net.minecraft.resources.ResourceLocation;

class CatalogueTest {

    @Test
    void catalogueLoadsAndReachesTheJoinedClient() {
        TestHost.get();
        ResourceLocation round = ResourceLocation.fromNamespaceAndPath("badgeit", "round");
        assertTrue(BadgeRegistries.server().mainPart(round).isPresent());
        assertEquals(3, BadgeRegistries.server().materials().size());
        assertEquals(BadgeRegistries.server().mainParts().keySet(), BadgeRegistries.client().mainParts().keySet());
        assertNotNull(SyncedTextureProvider.INSTANCE.get(
                ResourceLocation.fromNamespaceAndPath("badgeit", "textures/badgeit/parts/round_1.png")));
    }

    @Test
    void reloadDropsABadFileWithItsReasonAndKeepsTheRest() {
        Host host = TestHost.get();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            host.command(host.console(), "/reload");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Dropping badgeittest:broken"), log.toString());
        assertTrue(BadgeRegistries.server().material(ResourceLocation.fromNamespaceAndPath("badgeit", "gold")).isPresent());
        assertEquals(2, BadgeRegistries.client().mainParts().size());
    }
}
