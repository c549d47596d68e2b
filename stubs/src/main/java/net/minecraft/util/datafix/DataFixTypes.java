// Stand-in for Minecraft 1.21.1's DataFixTypes. No data fixing happens under the stand-in; this mod
// passes null wherever a fixer type is asked for, so no constants are needed.
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
