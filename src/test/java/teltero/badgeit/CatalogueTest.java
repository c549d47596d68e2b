/*
 * Checks the badge catalogue on the shared test host. It confirms that the server registry loads,
 * and that the joined client receives the same main parts and the synced textures. It also
 * confirms that /reload drops bad entries and keeps the good ones. The second test adds a
 * generated, oversized texture to the classpath resources before reloading, and captures
 * System.err to read the drop messages.
 */
package teltero.badgeit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.client.render.SyncedTextureProvider;

import host.Host;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;

class CatalogueTest {

    @Test
    void catalogueLoadsAndReachesTheJoinedClient() {
        // Boots the host only if an earlier test has not already done so; the returned host is not
        // needed here.
        TestHost.get();
        ResourceLocation round = ResourceLocation.fromNamespaceAndPath("badgeit", "round");
        assertTrue(BadgeRegistries.server().mainPart(round).isPresent());
        // The test resources are expected to provide exactly three materials.
        assertEquals(3, BadgeRegistries.server().materials().size());
        // Equal key sets show that every main part on the server reached the client.
        assertEquals(BadgeRegistries.server().mainParts().keySet(), BadgeRegistries.client().mainParts().keySet());
        assertNotNull(SyncedTextureProvider.INSTANCE.get(
                ResourceLocation.fromNamespaceAndPath("badgeit", "textures/badgeit/parts/round_1.png")));
    }

    @Test
    void reloadDropsABadFileWithItsReasonAndKeepsTheRest() throws IOException {
        Host host = TestHost.get();
        // A 16x16 PNG padded past the 64 KiB a texture may take in the sync payload.
        byte[] oversized;
        try (InputStream png = CatalogueTest.class.getResourceAsStream("/data/badgeit/badgeit/textures/parts/round_1.png")) {
            // copyOf pads the real PNG with zero bytes up to 70 × 1024 = 71680 bytes, above the
            // 65536-byte limit. The image itself stays valid, so its size alone is what makes it
            // bad.
            oversized = Arrays.copyOf(png.readAllBytes(), 70 * 1024);
        }
        ClasspathResourceManager.addGenerated("data",
                ResourceLocation.fromNamespaceAndPath("badgeittest", "badgeit/textures/oversized.png"), oversized);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The PrintStream autoflushes, so the log is complete when it is read. The finally block
        // restores System.err even if the command throws.
        System.setErr(new PrintStream(log, true));
        try {
            host.command(host.console(), "/reload");
        } finally {
            System.setErr(err);
        }
        // Each dropped entry is logged with its full id, and the message for the failed assertion
        // carries the whole log.
        assertTrue(log.toString().contains("Dropping badgeittest:broken"), log.toString());
        assertTrue(log.toString().contains("Dropping badgeittest:badgeit/textures/oversized.png"), log.toString());
        assertNotNull(SyncedTextureProvider.INSTANCE.get(
                ResourceLocation.fromNamespaceAndPath("badgeit", "textures/badgeit/parts/round_1.png")));
        // A good material survives the same reload that drops the bad files.
        assertTrue(BadgeRegistries.server().material(ResourceLocation.fromNamespaceAndPath("badgeit", "gold")).isPresent());
        assertEquals(2, BadgeRegistries.client().mainParts().size());
    }
}
