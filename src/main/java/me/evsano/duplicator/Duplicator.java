package me.evsano.duplicator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Duplicator extends JavaPlugin {
	
	/**
	 * Entries have the form "from#####to", lowercased. They are held only in memory, so a restart
	 * clears them.
	 */
	public static List<String> invites = new ArrayList<>();
	public static List<String> requests = new ArrayList<>();
	/**
	 * Maps a player name to the scheduler task id of that player's pending request confirmation.
	 */
	public static HashMap<String, Integer> requestChecks = new HashMap<>();
	
	public static Duplicator plugin;
	public static Logger log;
	public static FileConfiguration config;
	
	private File dataFile = null;
	public static FileConfiguration data = null;

	public static int resetDays;
	public static int maxPlayers;
	public static World originalWorld;

	public void onEnable() {
		plugin = this;
		log = getLogger();
		config = getConfig();

		config.options().copyDefaults(true);
		saveConfig();

		// This must run before loadWorlds, because initWorld copies settings from originalWorld.
		rConfigs();
		DUtils.loadWorlds();
		
		PluginManager pm = Bukkit.getServer().getPluginManager();
		pm.registerEvents(new DPlayerJoin(), this);
		pm.registerEvents(new DPlayerChangedWorld(), this);
		
		// Starts at tick 0 and repeats every 36,000 ticks (20 × 60 × 30), which is 30 minutes at
		// 20 ticks per second.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new CheckWorldExpireTimes(), 0, (20 * 60 * 30));

		for (String c : getDescription().getCommands().keySet()) {
			getCommand(c).setExecutor(new DCommand());
		}
	}

	public void onReload() {
		rConfigs();
	}

	public void onDisable() {
		saveData();
	}

	public void rConfigs() {
		reloadConfig();
		reloadData();
		data = getData();
		
		resetDays = config.getInt("resetDays");
		maxPlayers = config.getInt("maxPlayers");
		
		String oWorld = config.getString("originalWorld");
		originalWorld = Bukkit.getWorld(oWorld);
		if (originalWorld == null) {
			// A configured world that is not loaded falls back to the first loaded world.
			originalWorld = Bukkit.getWorlds().get(0);
			log.log(Level.SEVERE, "World " + oWorld + " does not exist, resetting to " + originalWorld.getName());
		}

	}

	public void reloadData() {
		if (dataFile == null) {
			dataFile = new File(getDataFolder(), "data.yml");
		}
		// A missing file loads as an empty configuration. Values in the bundled data.yml act only
		// as defaults.
		data = YamlConfiguration.loadConfiguration(dataFile);

		// Look for defaults in the jar
		InputStream defConfigStream = this.getResource("data.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			data.setDefaults(defConfig);
		}
	}

	public FileConfiguration getData() {
		if (data == null) {
			reloadData();
		}
		return data;
	}

	public void saveData() {
		// Nothing is written before the data has been loaded at least once.
		if (data == null || dataFile == null) {
			return;
		}
		try {
			getData().save(dataFile);
		} catch (IOException ex) {
			this.getLogger().log(Level.SEVERE, "Could not save config to " + dataFile, ex);
		}
	}

}
