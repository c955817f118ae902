// Stand-in for the Bukkit server API.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

	protected final Map<String, Object> values = new LinkedHashMap<>();
	protected ConfigurationSection defaults;

	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(values.keySet());
	}

	public Object get(String path) {
		int dot = path.indexOf('.');
		Object value = dot < 0 ? values.get(path) : values.get(path.substring(0, dot)) instanceof ConfigurationSection section ? section.get(path.substring(dot + 1)) : null;
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			values.put(path, value);
		} else {
			((ConfigurationSection) values.computeIfAbsent(path.substring(0, dot), key -> new ConfigurationSection())).set(path.substring(dot + 1), value);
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
		return get(path) instanceof ConfigurationSection section ? section : null;
	}

	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	protected Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection section ? section.toMap() : value));
		return map;
	}

	protected ConfigurationSection fill(Map<?, ?> map) {
		map.forEach((key, value) -> values.put(String.valueOf(key), value instanceof Map<?, ?> inner ? new ConfigurationSection().fill(inner) : value));
		return this;
	}
}
