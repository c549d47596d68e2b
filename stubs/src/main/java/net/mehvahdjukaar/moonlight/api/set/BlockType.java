// Stand-in for Moonlight's BlockType (only what this mod and the Every Compat stand-in call).
package net.mehvahdjukaar.moonlight.api.set;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceLocation;

// A family of blocks (e.g. a wood) with named children such as "planks" or "slab".
public abstract class BlockType {
    private final ResourceLocation id;
    private final Map<String, ResourceLocation> children;

    protected BlockType(ResourceLocation id, Map<String, ResourceLocation> children) {
        this.id = id;
        this.children = Map.copyOf(children);
    }

    public ResourceLocation getId() {
        return id;
    }

    public String getNamespace() {
        return id.getNamespace();
    }

    public String getTypeName() {
        return id.getPath();
    }

    public boolean isVanilla() {
        return "minecraft".equals(getNamespace());
    }

    // The id of the child block, or null when this type has no such child.
    @Nullable
    public ResourceLocation getChild(String key) {
        return children.get(key);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
