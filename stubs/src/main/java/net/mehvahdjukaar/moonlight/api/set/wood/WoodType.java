// Stand-in for Moonlight's WoodType (only what this mod and the Every Compat stand-in call).
package net.mehvahdjukaar.moonlight.api.set.wood;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.mehvahdjukaar.moonlight.api.set.BlockType;
import net.minecraft.resources.ResourceLocation;

public class WoodType extends BlockType {
    public WoodType(ResourceLocation id, Map<String, ResourceLocation> children) {
        super(id, children);
    }

    // A wood whose child blocks are named <wood>_<child> in the wood's namespace.
    static WoodType withChildren(String namespace, String name, List<String> children) {
        Map<String, ResourceLocation> ids = new LinkedHashMap<>();
        for (String child : children) {
            ids.put(child, ResourceLocation.fromNamespaceAndPath(namespace, name + "_" + child));
        }
        return new WoodType(ResourceLocation.fromNamespaceAndPath(namespace, name), ids);
    }
}
