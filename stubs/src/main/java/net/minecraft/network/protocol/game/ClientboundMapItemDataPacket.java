// Stand-in for Minecraft 1.21.1's ClientboundMapItemDataPacket (only what this mod and the other stand-ins call).
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import org.jetbrains.annotations.Nullable;

public record ClientboundMapItemDataPacket(MapId mapId, byte scale, boolean locked,
                                           Optional<List<MapDecoration>> decorations,
                                           Optional<MapItemSavedData.MapPatch> colorPatch)
        implements Packet<ClientGamePacketListener> {
    public ClientboundMapItemDataPacket(MapId mapId, byte scale, boolean locked,
                                        @Nullable Collection<MapDecoration> decorations,
                                        @Nullable MapItemSavedData.MapPatch colorPatch) {
        this(mapId, scale, locked, decorations == null ? Optional.empty() : Optional.of(List.copyOf(decorations)),
                Optional.ofNullable(colorPatch));
    }
}
