// Stand-in for Minecraft 1.21.1's PreparableReloadListener. The real reload(barrier, manager, profilers,
// executors) is not modelled: the host calls reloadNow(manager), which runs the whole reload on the
// calling thread.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reloadNow(ResourceManager manager);

    default String getName() {
        return getClass().getSimpleName();
    }
}
