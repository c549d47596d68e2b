package teltero.badgeit.client;

import teltero.badgeit.client.render.BadgeTextureCache;
import teltero.badgeit.client.render.PartIconCache;
import teltero.badgeit.network.BadgeRegistrySync;
import teltero.badgeit.network.BadgeRegistrySyncPayload;

/** Client half of the registry sync: installs the received registry and drops images made from the old one. */
public final class ClientRegistrySync {

    private ClientRegistrySync() {
    }

    public static void apply(BadgeRegistrySyncPayload payload) {
        BadgeRegistrySync.applyOnClient(payload.registry(), payload.styleCosts());
        BadgeTextureCache.clear();
        PartIconCache.clear();
    }
}
