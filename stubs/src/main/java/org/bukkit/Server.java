// Stand-in for a Bukkit server: loads the plugin that plugin.yml names and takes typed lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	final File folder;
	final List<World> worlds = new ArrayList<>();
	final Map<String, Player> players = new LinkedHashMap<>();
	final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final JavaPlugin plugin;

	public Server(File folder) throws ReflectiveOperationException {
		this.folder = folder;
		// Each new Server replaces the global one; Bukkit's setServer refuses a second.
		Bukkit.server = this;
		new WorldCreator("world").createWorld();
		String main = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml")).getMain();
		plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Takes "join NAME [WORLD]" or "NAME /COMMAND ARG...". */
	public synchronized void handle(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].equals("join") && words.length > 1) {
				World world = words.length > 2 ? Bukkit.getWorld(words[2]) : null;
				// Grants only permissions whose plugin.yml default is true; Bukkit also honours op
				// and not op defaults.
				Player player = new Player(words[1], world != null ? world : worlds.get(0));
				plugin.getDescription().getPermissions().forEach((name, values) -> {
					if (Boolean.TRUE.equals(values.get("default"))) {
						player.permissions.add(name);
					}
				});
				players.put(words[1].toLowerCase(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (words.length > 1 && words[1].startsWith("/")) {
				Player player = Bukkit.getPlayerExact(words[0]);
				CommandSender sender = player != null ? player : new CommandSender(words[0]);
				Command command = plugin.getCommand(words[1].substring(1));
				if (command == null) {
					sender.sendMessage("Unknown command " + words[1]);
				} else {
					// No permission check here, unlike Bukkit's PluginCommand.execute.
					command.execute(sender, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public synchronized void stop() {
		plugin.onDisable();
		scheduler.shutdown();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.handle(line);
		}
		server.stop();
	}
}
