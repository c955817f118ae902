// Stand-in for the Bukkit server API: gives the loaded world of a name, else loads it from its folder.
package org.bukkit;

import java.io.File;

public class WorldCreator {

	private final String name;

	public WorldCreator(String name) {
		this.name = name;
	}

	/** Takes the settings of another world; worlds here have none beyond their folder. */
	public WorldCreator copy(World world) {
		return this;
	}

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
