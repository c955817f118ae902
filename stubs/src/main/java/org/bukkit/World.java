// Stand-in for the Bukkit server API.
package org.bukkit;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class World {

	private final String name;
	private final File folder;

	World(String name, File folder) {
		this.name = name;
		this.folder = folder;
	}

	public String getName() {
		return name;
	}

	public File getWorldFolder() {
		return folder;
	}

	/**
	 * Holds only the world; Bukkit's spawn location also has coordinates.
	 */
	public Location getSpawnLocation() {
		return new Location(this);
	}

	public List<Player> getPlayers() {
		return Bukkit.server.players.values().stream().filter(player -> player.getWorld() == this).collect(Collectors.toList());
	}
}
