// Stand-in for Every Compat's TabAddMode (only what this mod calls).
package net.mehvahdjukaar.every_compat.api;

public enum TabAddMode {
    AFTER_ALL
}
