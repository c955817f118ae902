// Stand-in for the Bukkit server API.
package org.bukkit;

import java.io.File;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static World getWorld(String name) {
		return server.worlds.stream().filter(world -> world.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public static List<World> getWorlds() {
		return server.worlds;
	}

	public static Player getPlayer(String name) {
		// Exact name, any case; Bukkit also matches prefixes.
		return server.players.get(name.toLowerCase());
	}

	public static Player getPlayerExact(String name) {
		return getPlayer(name);
	}

	public static File getWorldContainer() {
		return server.folder;
	}

	public static boolean unloadWorld(World world, boolean save) {
		// Save is ignored; Bukkit saves when true.
		return world.getPlayers().isEmpty() && server.worlds.remove(world);
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}
}
