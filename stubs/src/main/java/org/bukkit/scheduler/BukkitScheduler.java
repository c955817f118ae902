// Stand-in for the Bukkit server API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** A real timer; a tick is 50 ms; a sync task holds the server's lock, as on its main thread. */
public class BukkitScheduler {

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	private final List<Future<?>> tasks = new ArrayList<>();

	public int scheduleAsyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		// Runs on the one timer thread shared with sync tasks, not Bukkit's async pool.
		return add(timer.schedule(task, delay * 50, TimeUnit.MILLISECONDS));
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		return add(timer.scheduleAtFixedRate(locked(task), delay * 50, period * 50, TimeUnit.MILLISECONDS));
	}

	public void cancelTask(int id) {
		// An unknown id throws; Bukkit's cancelTask ignores it.
		tasks.get(id).cancel(false);
	}

	public void shutdown() {
		timer.shutdownNow();
	}

	private synchronized int add(Future<?> task) {
		tasks.add(task);
		return tasks.size() - 1;
	}

	private Runnable locked(Runnable task) {
		Object server = Bukkit.getServer();
		return () -> {
			synchronized (server) {
				try {
					task.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
