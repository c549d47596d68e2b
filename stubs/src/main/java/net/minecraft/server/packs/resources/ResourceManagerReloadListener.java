// Stand-in for Minecraft 1.21.1's ResourceManagerReloadListener (a listener with a single reload step).
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);

    @Override
    default void reloadNow(ResourceManager manager) {
        onResourceManagerReload(manager);
    }
}
