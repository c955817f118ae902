// Stand-in for the Bukkit server API: tasks on a real timer (a tick is 50 ms), each run holding the server's lock.
package org.bukkit.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
		Thread thread = new Thread(runnable, "Scheduler");
		thread.setDaemon(true);
		return thread;
	});
	private final Map<Integer, Future<?>> tasks = new ConcurrentHashMap<>();
	private final AtomicInteger lastId = new AtomicInteger();

	public int scheduleAsyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return add(timer.schedule(locked(task), delay * 50, TimeUnit.MILLISECONDS));
	}

	public int scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		return add(timer.scheduleAtFixedRate(locked(task), delay * 50, period * 50, TimeUnit.MILLISECONDS));
	}

	public void cancelTask(int id) {
		Future<?> task = tasks.remove(id);
		if (task != null) {
			task.cancel(false);
		}
	}

	public void shutdown() {
		timer.shutdownNow();
	}

	private int add(Future<?> task) {
		int id = lastId.incrementAndGet();
		tasks.put(id, task);
		return id;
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
