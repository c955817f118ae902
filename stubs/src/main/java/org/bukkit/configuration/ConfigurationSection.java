// Stand-in for the Bukkit server API.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Values by dotted path ("alice.Expires") in nested maps, as YAML holds them, falling back to the defaults. */
@SuppressWarnings("unchecked")
public class ConfigurationSection {

	protected final Map<String, Object> values;
	protected ConfigurationSection defaults;

	public ConfigurationSection() {
		this(new LinkedHashMap<>());
	}

	private ConfigurationSection(Map<?, ?> values) {
		this.values = (Map<String, Object>) values;
	}

	/**
	 * Deep is ignored, giving only top-level keys; Bukkit's true also lists nested paths.
	 */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(values.keySet());
	}

	public Object get(String path) {
		int dot = path.indexOf('.');
		Object value = dot < 0 ? values.get(path) : values.get(path.substring(0, dot)) instanceof Map<?, ?> map ? new ConfigurationSection(map).get(path.substring(dot + 1)) : null;
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	/**
	 * Null is stored under its key, where Bukkit removes the key.
	 */
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			values.put(path, value);
		} else {
			new ConfigurationSection((Map<?, ?>) values.computeIfAbsent(path.substring(0, dot), key -> new LinkedHashMap<>())).set(path.substring(dot + 1), value);
		}
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public long getLong(String path) {
		return get(path) instanceof Number number ? number.longValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map) : null;
	}

	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}
}
