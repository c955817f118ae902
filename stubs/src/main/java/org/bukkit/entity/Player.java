// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerChangedWorldEvent;

public class Player extends CommandSender {

	public final Set<String> permissions = new HashSet<>();
	private World world;

	public Player(String name, World world) {
		super(name);
		this.world = world;
	}

	@Override
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public World getWorld() {
		return world;
	}

	/**
	 * Returns nothing and cannot be cancelled; Bukkit's teleport returns a boolean.
	 */
	public void teleport(Location location) {
		World from = world;
		world = location.getWorld();
		if (from != world) {
			Bukkit.getServer().getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
		}
	}
}
