/*
 * Answers whether a command sender is a player, and copies or deletes a file tree recursively.
 * Copying creates each target folder, then copies files one at a time and replaces any that exist,
 * so a file that fails is logged and skipped while the rest still copy. Deleting empties each
 * folder before it removes the folder itself.
 */
package me.evsano.duplicator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Utils {
	
	public static boolean isPlayer(CommandSender sender) {
		return sender instanceof Player;
	}
	
	public static void copyFolder(File from, File to) {
		if(from.isDirectory()) {
			to.mkdirs();
			for(String name : from.list()) {
				copyFolder(new File(from, name), new File(to, name));
			}
			return;
		}
		
		try {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Duplicator.log.log(Level.SEVERE, "Could not copy " + from, e);
		}
	}
	
	public static void deleteFolder(File folder) {
		File[] files = folder.listFiles();
		if(files != null) {
			for(File f : files) {
				deleteFolder(f);
			}
		}
		folder.delete();
	}

}
