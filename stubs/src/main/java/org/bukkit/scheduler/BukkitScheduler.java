package org.bukkit.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.plugin.Plugin;

/** Stand-in for the scheduler: asynchronous tasks on one background thread. */
public class BukkitScheduler {
    /**
     * One daemon thread runs tasks one at a time in order; a server runs async tasks on a thread
     * pool.
     */
    private final ExecutorService async = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Async Task");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Future<?>, Plugin> tasks = new ConcurrentHashMap<>();

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        tasks.put(async.submit(task), plugin);
    }

    /** Cancels the plug-in's tasks that have not started. */
    public void cancelTasks(Plugin plugin) {
        tasks.forEach((task, owner) -> {
            if (owner == plugin) {
                task.cancel(false);
            }
        });
    }

    /** Waits until every task given so far has ended. */
    public void waitForTasks() throws InterruptedException {
        for (Future<?> task : tasks.keySet()) {
            try {
                if (!task.isCancelled()) {
                    task.get();
                }
            } catch (ExecutionException ex) {
                ex.getCause().printStackTrace();
            }
            tasks.remove(task);
        }
    }
}
