// Stand-in for the Bukkit server API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

	private final PluginDescriptionFile description = new PluginDescriptionFile(getResource("plugin.yml"));
	private final File dataFolder = new File(Bukkit.getWorldContainer(), "plugins/" + description.getName());
	private final File configFile = new File(dataFolder, "config.yml");
	/**
	 * Read at construction; Bukkit reads config.yml lazily on first getConfig.
	 */
	private final FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
	private final Map<String, Command> commands = new HashMap<>();

	public JavaPlugin() {
		config.setDefaults(YamlConfiguration.loadConfiguration(getResource("config.yml")));
		description.getCommands().forEach((name, values) -> commands.put(name, new Command(name, (String) values.get("usage"))));
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return Logger.getLogger(description.getName());
	}

	public InputStream getResource(String name) {
		return getClass().getClassLoader().getResourceAsStream(name);
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}

	public FileConfiguration getConfig() {
		return config;
	}

	/** Reads config.yml again into the same configuration. */
	public void reloadConfig() {
		// Fills the same object, so held references see new values; Bukkit's reloadConfig makes a
		// new one.
		config.load(configFile);
	}

	public void saveConfig() {
		try {
			config.save(configFile);
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Could not save config.yml", e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
