// Stands in for the Bukkit server API: tasks for the main thread run there in turn.
package org.bukkit.scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final Executor mainThread = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        new Thread(task).start();
    }

    public void runTask(JavaPlugin plugin, Runnable task) {
        mainThread.execute(task);
    }
}
