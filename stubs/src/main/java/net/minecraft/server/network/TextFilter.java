// Stand-in for Minecraft 1.21.1's TextFilter (only what this mod calls).
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public interface TextFilter {
    /** Lets every text through unchanged. */
    TextFilter DUMMY = new TextFilter() {
        @Override
        public CompletableFuture<FilteredText> processStreamMessage(String text) {
            return CompletableFuture.completedFuture(FilteredText.passThrough(text));
        }

        @Override
        public CompletableFuture<List<FilteredText>> processMessageBundle(List<String> texts) {
            return CompletableFuture.completedFuture(texts.stream().map(FilteredText::passThrough).toList());
        }
    };

    CompletableFuture<FilteredText> processStreamMessage(String text);

    CompletableFuture<List<FilteredText>> processMessageBundle(List<String> texts);
}
