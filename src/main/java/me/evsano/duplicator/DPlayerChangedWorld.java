/*
 * Listener that, when a player enters a Dup__ world owned by someone else, sends them back to
 * their previous world if it now holds over maxPlayers, then deletes the entering player's own
 * duplicated world.
 */
package me.evsano.duplicator;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;

public class DPlayerChangedWorld implements Listener {

	@EventHandler
	public void onPlayerChangeWorld(PlayerChangedWorldEvent e) {
		Player p = e.getPlayer();
		String pName = p.getName();
		World w = p.getWorld();
		String wName = w.getName();
		
		if(wName.startsWith("Dup__")) {
			// The owner part is compared ignoring case.
			if(!wName.replaceFirst("Dup__", "").equalsIgnoreCase(pName)) {
				if(w.getPlayers().size() > Duplicator.maxPlayers) {
					p.sendMessage(ChatColor.RED + "There are too many players in that world, teleporting...");
					p.teleport(e.getFrom().getSpawnLocation());
				}
			
				DUtils.deleteWorld(pName);
			}
		}
	}

}
