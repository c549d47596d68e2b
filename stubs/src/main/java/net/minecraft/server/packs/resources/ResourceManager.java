// Stand-in for Minecraft 1.21.1's ResourceManager (files of one pack type by id; see ClasspathResourceManager).
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);

    // Every file under <namespace>/<path>/ (any depth) whose id passes the filter, sorted by id.
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
}
