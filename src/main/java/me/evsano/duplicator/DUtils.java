/*
 * Static helpers for per-player copies of Duplicator.originalWorld, each named Dup__ plus the
 * player name inside the server's world container. createWorld copies the template folder, strips
 * its identity and player data, records an expiry in Duplicator.data and loads the copy through
 * initWorld. getWorld and createWorld fall back on each other, so both return a loaded world.
 * resetWorld combines deleteWorld and createWorld while moving occupants out and back.
 */
package me.evsano.duplicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;

public class DUtils {
	
	@SuppressWarnings("deprecation")
	public static boolean hasWorld(String player) {
		if(Bukkit.getWorld("Dup__" + player) != null) {
			return true;
		}
		
		return false;
	}
	
	@SuppressWarnings("deprecation")
	public static World getWorld(String player) {
		if(!hasWorld(player)) {
			return createWorld(player);
		}
		
		return Bukkit.getWorld("Dup__" + player);
	}
	
	@SuppressWarnings("deprecation")
	public static World createWorld(final String player) {
		if(hasWorld(player)) {
			return getWorld(player);
		}
		
		Duplicator.log.log(Level.INFO, "Creating world for player " + player);
		final World oWorld = Duplicator.originalWorld;
		
		String wName = "Dup__" + player;
		final File nWorldFile = new File(Bukkit.getWorldContainer(), wName);
		
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				Utils.copyFolder(oWorld.getWorldFolder(), nWorldFile);
			}
			
		});
		
		t.start();
		try {
			// join waits for the copy to finish before the folder is edited or loaded.
			t.join();
		} catch (InterruptedException e) {}
		
		File uid = new File(nWorldFile, "uid.dat");
		// Removing uid.dat and the players folder gives the copy its own world id and no player
		// data from the template.
		uid.delete();
		File playerFolder = new File(nWorldFile, "players");
		Utils.deleteFolder(playerFolder);
		
		// 1000L keeps the product in long range; e.g. resetDays 7 gives now plus 604,800,000 ms.
		long expires = System.currentTimeMillis() + (Duplicator.resetDays * (1000L * 60 * 60 * 24));
		Duplicator.data.set(player.toLowerCase() + ".Expires", expires);
		Duplicator.plugin.saveData();
		
		return initWorld(wName);
	}
	
	public static World initWorld(String wName) {
		Duplicator.log.log(Level.INFO, "Intializing world for player " + wName.replaceFirst("Dup__", ""));
		WorldCreator creator = new WorldCreator(wName);
		// copy takes the template world's settings, such as environment and seed.
		creator.copy(Duplicator.originalWorld);
		return creator.createWorld();
	}
	
	public static void loadWorlds() {
		File wFolder = Bukkit.getWorldContainer();
		for(File f : wFolder.listFiles()) {
			if(f.isDirectory()) {
				String fName = f.getName();
				
				if(fName.startsWith("Dup__")) {
					initWorld(fName);
				}
			}
		}
	}
	
	public static void deleteWorld(String player) {
		if(!hasWorld(player)) {
			return;
		}
		
		Duplicator.log.log(Level.INFO, "Deleting world for player " + player);
		World w = getWorld(player);
		File wFolder = w.getWorldFolder();
		// Passing false discards unsaved changes, and the folder is deleted only if the unload
		// succeeded.
		if(Bukkit.unloadWorld(w, false)) {
			Utils.deleteFolder(wFolder);
		}
	}
	
	@SuppressWarnings("deprecation")
	public static World resetWorld(String player) {
		if(!hasWorld(player)) {
			return null;
		}
		
		World w = getWorld(player);
		Duplicator.log.log(Level.INFO, "Resetting player world " + player + ", world has expired");
		
		List<String> players = new ArrayList<String>();
		// Occupants are moved out first, since a world with players in it cannot be unloaded, and
		// their names are kept to bring them back.
		for(Player p : w.getPlayers()) {
			players.add(p.getName());
			p.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
			p.sendMessage(ChatColor.AQUA + "The adventure map world is being reset, please wait...");
		}
		
		deleteWorld(player);
		World newWorld = createWorld(player);
		
		long expires = System.currentTimeMillis() + (Duplicator.resetDays * (1000L * 60 * 60 * 24));
		Duplicator.data.set(player.toLowerCase() + ".Expires", expires);
		Duplicator.plugin.saveData();
		
		for(String sP : players) {
			// Looked up again by exact name, so anyone who logged off meanwhile is skipped.
			Player p = Bukkit.getPlayerExact(sP);
			if(p != null) {
				p.teleport(newWorld.getSpawnLocation());
				p.sendMessage(ChatColor.AQUA + "The adventure map world has been reset, you may now continue!");
			}
		}
		
		return newWorld;
	}

}
