// Stand-in for Minecraft 1.21.1's FilteredText (only what this mod calls): a message and its filtered form.
package net.minecraft.server.network;

import org.jetbrains.annotations.Nullable;

public record FilteredText(String raw, @Nullable String filtered) {
    public static FilteredText passThrough(String text) {
        return new FilteredText(text, text);
    }

    /** The filtered text, or "" when the filter removed it all. */
    public String filteredOrEmpty() {
        return filtered == null ? "" : filtered;
    }
}
