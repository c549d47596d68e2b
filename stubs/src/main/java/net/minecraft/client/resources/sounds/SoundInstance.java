// Stand-in for Minecraft 1.21.1's SoundInstance (only what this mod calls).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
