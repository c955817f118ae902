/*
 * Runnable that walks every player entry in the plugin's data section and resets that player's
 * duplicated world once its stored Expires time has passed.
 */
package me.evsano.duplicator;

import org.bukkit.configuration.ConfigurationSection;

public class CheckWorldExpireTimes implements Runnable {

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		ConfigurationSection playersCS = Duplicator.data;
		for(String player : playersCS.getKeys(false)) {
			ConfigurationSection settings = playersCS.getConfigurationSection(player);
			long expires = settings.getLong("Expires");
			
			if(expires <= System.currentTimeMillis()) {
				DUtils.resetWorld(player);
			}
		}
	}

}
