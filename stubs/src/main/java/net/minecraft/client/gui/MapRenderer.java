// Stand-in for Minecraft 1.21.1's MapRenderer (only what this mod calls): maps are not drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.jetbrains.annotations.Nullable;

public class MapRenderer {
    public void render(PoseStack poseStack, MultiBufferSource buffers, @Nullable MapId mapId,
            @Nullable MapItemSavedData data, boolean active, int packedLight) {
    }
}
