// Stand-in for the Bukkit server API.
package org.bukkit;

/**
 * Only three of Bukkit's colours.
 */
public enum ChatColor {
	GOLD('6'), AQUA('b'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
