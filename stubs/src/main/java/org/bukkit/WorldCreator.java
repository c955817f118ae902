// Stand-in for the Bukkit server API.
package org.bukkit;

import java.io.File;

public class WorldCreator {

	private final String name;

	public WorldCreator(String name) {
		this.name = name;
	}

	/**
	 * Ignores world; Bukkit copies its settings.
	 */
	public WorldCreator copy(World world) {
		return this;
	}

	/** The loaded world of this name, else the one in its folder, made when missing. */
	public World createWorld() {
		World world = Bukkit.getWorld(name);
		if (world == null) {
			File folder = new File(Bukkit.getWorldContainer(), name);
			folder.mkdirs();
			world = new World(name, folder);
			Bukkit.server.worlds.add(world);
		}
		return world;
	}
}
