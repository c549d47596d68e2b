// Stand-in for Minecraft 1.21.1's SyncedDataHolder (only what this mod and the other stand-ins call).
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
