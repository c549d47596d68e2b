// Stand-in for FML's ParallelDispatchEvent (only what this mod calls).
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private record Work(Runnable task, CompletableFuture<Void> done) {
    }

    private final List<Work> queue = new ArrayList<>();

    protected ParallelDispatchEvent() {
    }

    // The work runs later, on the main thread, when the host calls runEnqueuedWork().
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        synchronized (queue) {
            queue.add(new Work(work, done));
        }
        return done;
    }

    // Runs the queued work in order; every task runs, then the first failure is rethrown.
    public void runEnqueuedWork() {
        List<Work> work;
        synchronized (queue) {
            work = new ArrayList<>(queue);
            queue.clear();
        }
        RuntimeException failure = null;
        for (Work w : work) {
            try {
                w.task().run();
                w.done().complete(null);
            } catch (RuntimeException | Error e) {
                w.done().completeExceptionally(e);
                if (failure == null) {
                    failure = new IllegalStateException("Enqueued work failed", e);
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }
}
