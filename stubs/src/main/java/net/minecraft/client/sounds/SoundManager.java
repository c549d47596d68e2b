// Stand-in for Minecraft 1.21.1's SoundManager (only what this mod calls): there is no audio, so nothing plays.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
    }
}
