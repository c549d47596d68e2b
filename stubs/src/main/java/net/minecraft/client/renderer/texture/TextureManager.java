// Stand-in for Minecraft 1.21.1's TextureManager (only what this mod calls): textures registered by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public void register(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void release(ResourceLocation id) {
        AbstractTexture texture = byPath.remove(id);
        if (texture != null) {
            texture.close();
        }
    }

    public AbstractTexture getTexture(ResourceLocation id) {
        AbstractTexture texture = byPath.get(id);
        // Minecraft loads an unregistered id from resources and registers it; this stub throws
        // instead.
        if (texture == null) {
            throw new UnsupportedOperationException("loading texture files is not in the stand-in yet: " + id);
        }
        return texture;
    }
}
