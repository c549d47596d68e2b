// Stand-in for Minecraft 1.21.1's SimpleSoundInstance (only what this mod calls).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final float pitch;

    private SimpleSoundInstance(SoundEvent sound, float pitch) {
        this.sound = sound;
        this.pitch = pitch;
    }

    /**
     * Only sound and pitch; Minecraft's also sets volume and source.
     */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound, pitch);
    }

    @Override
    public String toString() {
        return "SimpleSoundInstance[" + sound + ", pitch " + pitch + "]";
    }
}
