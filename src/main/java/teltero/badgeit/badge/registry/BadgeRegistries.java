package teltero.badgeit.badge.registry;

import java.util.Optional;

import teltero.badgeit.badge.cost.StyleCosts;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds the live server and client registries, the server's datapack textures and the client's
 * style costs. Each is replaced as a whole, so a reader only ever sees one complete value.
 */
public final class BadgeRegistries {

    /**
     * Volatile, so a value set during a reload is seen by other threads without locking.
     */
    private static volatile BadgeRegistry server = BadgeRegistry.EMPTY;
    private static volatile BadgeRegistry client = BadgeRegistry.EMPTY;
    private static volatile BadgeTexturePack serverTextures = BadgeTexturePack.EMPTY;
    private static volatile StyleCosts clientStyleCosts = StyleCosts.NONE;

    private BadgeRegistries() {
    }

    public static BadgeRegistry server() {
        return server;
    }

    public static BadgeRegistry client() {
        return client;
    }

    public static void setServer(BadgeRegistry registry) {
        server = registry;
    }

    public static void setClient(BadgeRegistry registry) {
        client = registry;
    }

    /** The drawings the loaded datapacks shipped, keyed by final texture id. */
    public static BadgeTexturePack serverTextures() {
        return serverTextures;
    }

    public static void setServerTextures(BadgeTexturePack pack) {
        serverTextures = pack;
    }

    public static StyleCosts clientStyleCosts() {
        return clientStyleCosts;
    }

    public static void setClientStyleCosts(StyleCosts costs) {
        clientStyleCosts = costs;
    }

    /** Looks a data badge up in the client registry first, then in the server registry. */
    public static Optional<DataBadgeDefinition> anyDataBadge(ResourceLocation id) {
        // The client entry wins when both registries hold the same id.
        return client.dataBadge(id).or(() -> server.dataBadge(id));
    }
}
