// Stand-in for Minecraft 1.21.1's ProfilerFiller. Nothing is profiled under the stand-in.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
