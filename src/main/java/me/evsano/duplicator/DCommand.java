/*
 * Handles the create, reset and coop commands for players only, with a separate duplicator
 * permission for each action. Create and reset act on the sender's Dup__ world through DUtils.
 * Coop keeps pending invites and requests as lowercase "from#####to" strings in the shared
 * Duplicator.invites and Duplicator.requests collections. An invite lets the invitee join the
 * inviter's world, and a request lets the requester join the owner's world. Accept or deny, run by
 * the receiving side, removes the pending entry, and Duplicator.requestChecks holds scheduler task
 * ids for a 30-second confirmation window.
 */
package me.evsano.duplicator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DCommand extends DUtils implements CommandExecutor {

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		final String sName = sender.getName();
		
		// Console and other non-player senders get no message, and returning true keeps Bukkit
		// from printing the usage text.
		if(!Utils.isPlayer(sender)) {
			return true;
		}
		
		Player player = (Player) sender;
		
		switch(cmd.getName()) {
		case "create":
			if(!sender.hasPermission("duplicator.cancreate")) {
				sender.sendMessage(ChatColor.RED + "You do not have permission to create worlds");
				return true;
			}
			
			// Returning false makes Bukkit show the command's usage message.
			if(args.length != 0)
				return false;
			
			// The world is looked up as Dup__ plus the sender's name.
			if(hasWorld(sName)) {
				sender.sendMessage(ChatColor.RED + "You already have a world");
				return true;
			}
			
			// createWorld waits for the template folder copy to finish before loading, so this
			// call blocks until the world exists.
			World newWorld = createWorld(sName);
			player.teleport(newWorld.getSpawnLocation());
			sender.sendMessage(ChatColor.GOLD + "Welcome to your new world, this world will last for " + Duplicator.resetDays + " days");
			
			break;
			
		case "reset":
			if(!sender.hasPermission("duplicator.reset")) {
				sender.sendMessage(ChatColor.RED + "You do not have permission to reset your world");
				return true;
			}
			
			if(args.length != 0) {
				return false;
			}
			
			if(!hasWorld(sName)) {
				sender.sendMessage(ChatColor.RED + "You do not have a world");
				return true;
			}
			
			DUtils.resetWorld(sName);
			sender.sendMessage(ChatColor.AQUA + "Successfully reset world");
			break;
			
		case "coop":
			// Every coop subcommand takes exactly a function and a player name, e.g. "/coop invite
			// Steve"; anything else prints usage.
			if(args.length != 2)
				return false;
			
			String function = args[0];
			if(function.equalsIgnoreCase("invite")) {
				if(!sender.hasPermission("duplicator.invite")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to invite players");
					return true;
				}
				
				Player toInvite = Bukkit.getPlayer(args[1]);
				if(toInvite == null) {
					sender.sendMessage(ChatColor.RED + "Player not found");
					return true;
				}
				
				// Keys use the resolved online name rather than the typed argument.
				final String iName = toInvite.getName();
				// Invite keys read inviter#####invitee, both lowercased; e.g. Alex inviting Sam
				// stores "alex#####sam".
				if(Duplicator.invites.contains(sName.toLowerCase() + "#####" + iName.toLowerCase())) {
					sender.sendMessage(ChatColor.RED + "You have already invited that player");
					return true;
				}
				
				// The reversed key means the target has already requested to join the sender's
				// world, so the sender is pointed at accept or deny instead.
				if(Duplicator.requests.contains(iName.toLowerCase() + "#####" + sName.toLowerCase())) {
					sender.sendMessage(ChatColor.RED + "That player has already requested to access your world, no need to invite");
					sender.sendMessage(ChatColor.AQUA + "/coop accept " + iName + " - Accepts this request");
					sender.sendMessage(ChatColor.AQUA + "/coop deny " + iName + " - Denies this request");
					return true;
				}
				
				Duplicator.invites.add(sName.toLowerCase() + "#####" + iName.toLowerCase());
				toInvite.sendMessage(ChatColor.GOLD + sName + ChatColor.AQUA + " has requested that you join them in their world");
				
				// Entering another player's world deletes the joiner's own world through the
				// world-change listener, hence the warning.
				if(DUtils.hasWorld(iName)) {
					toInvite.sendMessage(ChatColor.RED + "Warning! This will delete your Adventure Map world if you accept");
				}
				
				toInvite.sendMessage(ChatColor.AQUA + "/coop accept " + sName + " - Accepts this invite");
				toInvite.sendMessage(ChatColor.AQUA + "/coop deny " + sName + " - Denies this invite");
				
				sender.sendMessage(ChatColor.AQUA + "Successfully invited " + ChatColor.GOLD + iName);
				return true;
			}
			
			else if(function.equalsIgnoreCase("request")) {
				if(!sender.hasPermission("duplicator.request")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to request to join a world");
					return true;
				}
				
				Player toRequest = Bukkit.getPlayer(args[1]);
				if(toRequest == null) {
					sender.sendMessage(ChatColor.RED + "Player not found");
					return true;
				}
				
				final String rName = toRequest.getName();
				if(Duplicator.requests.contains(sName.toLowerCase() + "#####" + rName.toLowerCase())) {
					sender.sendMessage(ChatColor.RED + "You have already invited that player");
					return true;
				}
				
				if(Duplicator.invites.contains(rName.toLowerCase() + "#####" + sName.toLowerCase())) {
					sender.sendMessage(ChatColor.RED + "That player has already invited you, no need to request access");
					sender.sendMessage(ChatColor.AQUA + "/coop accept " + rName + " - Accepts this invite");
					sender.sendMessage(ChatColor.AQUA + "/coop deny " + rName + " - Denies this invite");
					return true;
				}
				
				// A first attempt by someone who owns a world only arms a confirmation: a task 600
				// ticks later (20 ticks per second times 30) drops the name from requestChecks,
				// and no request is stored.
				if(DUtils.hasWorld(sName) && !Duplicator.requestChecks.containsKey(sName)) {
					Duplicator.requestChecks.put(sName, Bukkit.getScheduler().scheduleAsyncDelayedTask(Duplicator.plugin, new Runnable() {

						@Override
						public void run() {
							Duplicator.requestChecks.remove(sName);
						}
						
					}, 20 * 30));
					
					sender.sendMessage(ChatColor.RED + "Warning! This will delete your Adventure Map world if they accept");
					sender.sendMessage(ChatColor.RED + "Do this command again within 30 seconds if you are sure!");
					return true;
				}
				
				// Second attempt inside the window: the pending expiry task is cancelled and its
				// entry dropped, so the request goes through.
				if(Duplicator.requestChecks.containsKey(sName)) {
					Bukkit.getScheduler().cancelTask(Duplicator.requestChecks.get(sName));
					Duplicator.requestChecks.remove(sName);
				}
				
				// Request keys read requester#####owner, the same layout as invite keys but
				// pointing the other way.
				Duplicator.requests.add(sName.toLowerCase() + "#####" + rName.toLowerCase());
				toRequest.sendMessage(ChatColor.GOLD + sName + ChatColor.AQUA + " has requested to join you in your world");
				
				toRequest.sendMessage(ChatColor.AQUA + "/coop accept " + sName + " - Accepts this invite");
				toRequest.sendMessage(ChatColor.AQUA + "/coop deny " + sName + " - Denies this invite");
				
				sender.sendMessage(ChatColor.AQUA + "Successfully requested " + rName);
				return true;
			}
			
			else if(function.equalsIgnoreCase("accept")) {
				if(!sender.hasPermission("duplicator.accept")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to accept invites or requests");
					return true;
				}
				
				String toAccept = args[1];
				// An invite from toAccept sends the sender into toAccept's world; the typed name
				// is lowercased, so its case does not matter.
				if(Duplicator.invites.contains(toAccept.toLowerCase() + "#####" + sName.toLowerCase())) {
					Duplicator.invites.remove(toAccept.toLowerCase() + "#####" + sName.toLowerCase());
					
					// getWorld creates the inviter's world if it is not loaded.
					World w = DUtils.getWorld(toAccept);
					// A world already holding maxPlayers players refuses the newcomer; e.g. with
					// maxPlayers 4 and 4 present, accept stops here.
					if(w.getPlayers().size() >= Duplicator.maxPlayers) {
						sender.sendMessage(ChatColor.RED + "Cannot accept because that world has hit the limit");
						return true;
					}
					
					player.teleport(w.getSpawnLocation());
					Player p = Bukkit.getPlayerExact(toAccept);
					if(p != null) {
						p.sendMessage(ChatColor.GOLD + sName + " accepted your invite");
					}
					
					sender.sendMessage(ChatColor.AQUA + "Successfully accepted invite from " + toAccept);
				} else if(Duplicator.requests.contains(toAccept.toLowerCase() + "#####" + sName.toLowerCase())) {
					Duplicator.requests.remove(toAccept.toLowerCase() + "#####" + sName.toLowerCase());
					
					World w = DUtils.getWorld(sName);
					if(w.getPlayers().size() >= Duplicator.maxPlayers) {
						sender.sendMessage(ChatColor.RED + "Cannot accept because your world has hit the limit");
						return true;
					}
					
					Player p = Bukkit.getPlayerExact(toAccept);
					if(p != null) {
						p.teleport(w.getSpawnLocation());
						p.sendMessage(ChatColor.GOLD + sName + ChatColor.AQUA + " accepted your request");
					}
					
					sender.sendMessage(ChatColor.AQUA + "Successfully accepted  request from " + ChatColor.GOLD + toAccept);
				} else {
					sender.sendMessage(ChatColor.RED + "You do not have any pending invites or requests from " + toAccept);
					return true;
				}
			}
			
			else if(function.equalsIgnoreCase("deny")) {
				if(!sender.hasPermission("duplicator.deny")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to deny invites or requests");
					return true;
				}
				
				String toDeny = args[1];
				// Invites are checked before requests, so when both keys exist only the invite is
				// removed.
				if(Duplicator.invites.contains(toDeny.toLowerCase() + "#####" + sName.toLowerCase())) {
					Duplicator.invites.remove(toDeny.toLowerCase() + "#####" + sName.toLowerCase());
					
					Player p = Bukkit.getPlayerExact(toDeny);
					if(p != null) {
						p.sendMessage(ChatColor.GOLD + sName + ChatColor.AQUA + " denied your invite");
					}
					
					sender.sendMessage(ChatColor.AQUA + "Successfully denied invite from " + ChatColor.GOLD + toDeny);
				} else if(Duplicator.requests.contains(toDeny.toLowerCase() + "#####" + sName.toLowerCase())) {
					Duplicator.requests.remove(toDeny.toLowerCase() + "#####" + sName.toLowerCase());
					
					Player p = Bukkit.getPlayerExact(toDeny);
					if(p != null) {
						p.sendMessage(ChatColor.GOLD + sName + ChatColor.AQUA + " denied your request");
					}
					
					sender.sendMessage(ChatColor.AQUA + "Successfully denied request from " + ChatColor.GOLD + toDeny);
				} else {
					sender.sendMessage(ChatColor.RED + "You do not have any pending invites or requests from " + toDeny);
					return true;
				}
			}
			
			else {
				// Unknown function; false shows usage.
				return false;
			}
			
			break;
		}
		
		return true;
	}

}
