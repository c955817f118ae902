// Stand-in for the Bukkit server API: a loaded world is its name, its folder and the players standing in it.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

	public Location getSpawnLocation() {
		return new Location(this);
	}

	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<>();
		for (Player player : Bukkit.server.players.values()) {
			if (player.getWorld() == this) {
				players.add(player);
			}
		}
		return players;
	}
}
