// Stand-in for the Bukkit server API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

	private boolean copyDefaults;

	/** Options are kept on the configuration itself. */
	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public void load(File file) {
		values.clear();
		// A missing file just leaves it empty; Bukkit's load throws FileNotFoundException.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void load(InputStream in) {
		// Non-map YAML is dropped; Bukkit throws InvalidConfigurationException.
		if (new Yaml().load(in) instanceof Map<?, ?> map) {
			map.forEach((key, value) -> values.put(String.valueOf(key), value));
		}
	}

	public void save(File file) throws IOException {
		if (copyDefaults && defaults != null) {
			defaults.getKeys(false).forEach(key -> values.putIfAbsent(key, defaults.get(key)));
		}
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(values));
	}
}
