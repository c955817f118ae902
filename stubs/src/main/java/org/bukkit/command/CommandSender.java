// Stand-in for the Bukkit server API: whoever sends a command; here the console, which may do anything.
package org.bukkit.command;

public class CommandSender {

	private final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Prints the message on its own line as "[Name] text", colour codes left out. */
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}

	public boolean hasPermission(String permission) {
		return true;
	}
}
