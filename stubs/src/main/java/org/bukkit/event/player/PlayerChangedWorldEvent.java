// Stand-in for the Bukkit server API.
package org.bukkit.event.player;

import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Extends no Event class; Bukkit's extends PlayerEvent.
 */
public class PlayerChangedWorldEvent {

	private final Player player;
	private final World from;

	public PlayerChangedWorldEvent(Player player, World from) {
		this.player = player;
		this.from = from;
	}

	public Player getPlayer() {
		return player;
	}

	public World getFrom() {
		return from;
	}
}
