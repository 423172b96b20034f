/*
 * Provides staff moderation and chat tools as one Bukkit plugin class that is both the command
 * executor and the chat listener. onEnable writes the message templates into the config before
 * registering the chat handlers, and the command and chat code read those templates through
 * getConfig() each time a message is sent. Commands and chat handlers share in-memory lists: /sc
 * fills the staff-chat list and /mute the muted list, both read by the async chat handler.
 * /mutechat fills the muted-world list read by the synchronous chat handler, and /togglemsg fills
 * the list that /msg checks. These lists live only in memory and start empty each time the plugin
 * is enabled.
 */
package me.Nutella.staff;

import java.util.ArrayList;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Players hidden by /vanish; whether the sender is in this list decides if the next /vanish
	 * hides or reveals them.
	 */
	private ArrayList<Player> vanished = new ArrayList<Player>();
	/**
	 * Worlds whose chat is muted by /mutechat, checked by the PlayerChatEvent handler against the
	 * speaker's current world.
	 */
	private ArrayList<World> mutedWorlds = new ArrayList<World>();
	/**
	 * Players who turned direct messages off with /togglemsg; /msg refuses any target found here.
	 */
	private ArrayList<Player> togglemsg = new ArrayList<Player>();
	private ArrayList<Player> bannedplayers = new ArrayList<Player>();
	/**
	 * Players muted one by one with /mute; the async chat handler cancels their chat only when
	 * they are not in staff-chat mode.
	 */
	private ArrayList<Player> bannedFromChat = new ArrayList<Player>();
	/**
	 * Players in staff-chat mode, toggled by /sc with no arguments; the async chat handler
	 * reroutes all their chat to staff.
	 */
	private ArrayList<Player> stafftoggle = new ArrayList<Player>();
	
	/**
	 * The configuration is prepared before the listener is registered, so chat handlers that
	 * format with Messages.* templates find the keys in place.
	 */
	public void onEnable() {
		getLogger().info("Enabled successfully. Version 1.4");
		loadConfiguration();
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	/**
	 * Registers a default for each message template, then copies the defaults into the live config
	 * and saves it. Keys missing from the file are written out, while values the server owner
	 * already set are kept.
	 */
	public void loadConfiguration() {
		getConfig().options().copyDefaults(true);
		saveConfig();
		String info = "#";
		// Paths of the message templates; command code fills %player%, %target%, %gamemode% and
		// %message% with replace or replaceAll, then translates & colour codes.
		String noplayer = "Messages.No-Player";
		String gamemode = "Messages.Gamemode";
		String gamemodeother = "Messages.Gamemode-Other";
		String staffchat = "Messages.StaffChat";
		String vanish = "Messages.Vanish";
		String uvanish = "Messages.UnVanish";
		String VanishBc = "Messages.VanishBroadcast";
		String UVanishBc = "Messages.UnVanishBroadcast";
		String msgfrom = "Messages.MessageFrom";
		String msgto = "Messages.MessageTo";
		

		getConfig().addDefault(info, "## Use %player% to get the executors name, or %target% to get the targets name (not applicable with some commands)");
		getConfig().addDefault(info, "NOW SUPPORTS PLACEHOLDERAPI");
		getConfig().addDefault(noplayer, "&cNo player named %target%.");
		getConfig().addDefault(gamemodeother, "&6Gamemode set to &c%gamemode% &6for %target%");
		getConfig().addDefault(gamemode, "&6Gamemode set to &c%gamemode% &6for %player%");
		getConfig().addDefault(staffchat, "&b[S] &e%player%: %message%");		
		getConfig().addDefault(vanish, "&aYou vanished.");
		getConfig().addDefault(uvanish, "&aYou unvanished.");
		getConfig().addDefault(VanishBc, "&7&o[%player%: &evanished&7&o]");
		getConfig().addDefault(UVanishBc, "&7&o[%player%: &eunvanished&7&o]");
		getConfig().addDefault(msgfrom, "&e(From &f%player%: &e%message%&e)");
		getConfig().addDefault(msgto, "&e(To &f%target%: &e%message%&e)");
		
		// copyDefaults(true) must run after the addDefault calls so that saveConfig writes the
		// newly added templates into the file.
		getConfig().options().copyDefaults(true);
		saveConfig();
	    
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		Player p = event.getPlayer();
		
		if (this.stafftoggle.contains(p)) {
			event.setCancelled(true);
			for (Player online : Bukkit.getOnlinePlayers()) {
				if (online.hasPermission("staff.chat")) {
					// Staff-chat players have their normal chat cancelled and the text is relayed
					// only to holders of staff.chat. The message is put into the configured
					// format as plain text.
					online.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.StaffChat").replaceAll("%player%", p.getName()).replace("%message%", event.getMessage())));
				}
			}
		} else {
			// Cancelling the event stops the message from reaching anyone, and only the sender is
			// told why.
			if (bannedFromChat.contains(p)) {
				event.setCancelled(true);
				p.sendMessage(ChatColor.RED + "You have been muted. You cannot chat.");
			}
		}
	}
	
	/**
	 * A second handler on the synchronous chat event applies the per-world mute, separately from
	 * the per-player mute above.
	 */
	@EventHandler
	public void onPlayerChat(PlayerChatEvent event) {
		Player player = event.getPlayer();
		// Chat mute is kept per world: a speaker is blocked only while their current world is in
		// the mutedWorlds list and they lack staff.mutebypass.
		if (mutedWorlds.contains(player.getWorld()) && !player.hasPermission("staff.mutebypass")) {
				event.setCancelled(true);
				player.sendMessage(ChatColor.RED + "The chat is currently muted!");
		}
		
	}
	

	
	/**
	 * Dispatches on the command name, and each branch also needs its permission. When the name
	 * matches but the permission, argument count or argument value does not, the checks fall
	 * through to the final return false. Bukkit then shows the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Every command path uses the sender as a Player, so a sender that is not a player, such as
		// the console, is turned away before the cast and before any command name is checked.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command.");
			return true;
		}
		Player player = (Player) sender;
		

		
		// Bans by name with no expiry, then kicks the player if they are online. Adding the ban
		// before the kick means the player is already banned once they are disconnected.
		if (cmd.getName().equalsIgnoreCase("ban") && player.hasPermission("staff.ban")) {
			
				if (args.length == 0) {
					player.sendMessage(ChatColor.RED + "Usage: /ban <player> <reason>");
					return true;
				} 
			

			Player Banned = Bukkit.getServer().getPlayer(args[0]);
			// A name that is not online is banned as typed, and there is no one to kick.
			String name = Banned != null ? Banned.getName() : args[0];
			// The reason is every word after the name, each followed by a space: "/ban Steve
			// griefing spawn" gives "griefing spawn ". With only a name, the reason is empty.
			StringBuilder reason = new StringBuilder();
			
			for (int i=1;i<args.length;i++) {
				reason.append(args[i]+" ");
			}	
			// A null expiry makes the ban permanent, and "Staff" is recorded as the ban's source.
			Bukkit.getBanList(BanList.Type.NAME).addBan(name, ChatColor.RED + "You have been banned from this server\n" + ChatColor.WHITE + "Reason: " + ChatColor.YELLOW + reason.toString() + "\n" + ChatColor.GOLD + "Expires: Never.", null, "Staff");
			player.sendMessage(ChatColor.GREEN + "Banned " + name+" for " + reason.toString());
			if (Banned != null) Banned.kickPlayer(ChatColor.RED + "You have been banned from this server\n" + ChatColor.WHITE + "Reason: " + ChatColor.YELLOW + reason.toString() + "\n" + ChatColor.GOLD + "Expires: Never.");
			
			return true;
			}
			 else if (cmd.getName().equalsIgnoreCase("unban") && player.hasPermission("staff.unban")) {
				if (args.length == 0) {
					player.sendMessage(ChatColor.RED + "Usage: /unban <player>");
					return true;
				} else {	
				// Pardons the name as typed, with no check that a ban exists, so the confirmation
				// is sent either way.
				Bukkit.getBanList(BanList.Type.NAME).pardon(args[0]);
				player.sendMessage(ChatColor.GREEN + "Unbanned " + args[0]);
				return true;
				}
				
		}
			 
			 // The target must be online. The reason is built the same way as for /ban, so "/kick
			 // Steve" produces "Kicked by <sender>: " with nothing after the colon.
			 if (cmd.getName().equalsIgnoreCase("kick") && player.hasPermission("staff.kick")) {
				 
				 if (args.length == 0) {
					 player.sendMessage(ChatColor.RED + "Usage: /kick <player> <reason>");
					 return true;
				 } else {
					 
					 Player kicked = Bukkit.getServer().getPlayer(args[0]);
					 if (kicked == null) {
					 	player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.No-Player").replace("%target%", args[0])));
					 	return true;
					 }
					 StringBuilder reason = new StringBuilder();
					 
					 for (int i=1;i<args.length;i++) {
						 reason.append(args[i]+ " ");
					 }
					 kicked.kickPlayer("Kicked by " + player.getName() + ": " + reason.toString());
					 player.sendMessage(ChatColor.GOLD + "Kicked " + kicked.getName());
					 
					 return true;
			}
		}
			 
			
			// Only exactly one argument mutes. With no argument, or with more than one, no return
			// happens here, so control falls through to the final return false.
			if (cmd.getName().equalsIgnoreCase("mute") && sender.hasPermission("staff.mute")) {
				if (args.length == 0){
					player.sendMessage(ChatColor.RED + "Incorrect usage! /mute (name)");
				} else if (args.length == 1){
					Player muted = Bukkit.getServer().getPlayer(args[0]);
					if (muted == null) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.No-Player").replace("%target%", args[0])));
						return true;
					}
					// The list is not checked first, so muting the same player twice stores two
					// entries; each /unmute call removes one with ArrayList.remove.
					bannedFromChat.add(muted);
					player.sendMessage(ChatColor.GREEN + "Muted " + muted.getName());
					return true;
				}
			}
			
			if (cmd.getName().equalsIgnoreCase("unmute") && sender.hasPermission("staff.unmute")) {
				if (args.length == 0){
					player.sendMessage(ChatColor.RED + "Incorrect usage! /unmute (name)");
				} else if (args.length == 1){
					Player muted = Bukkit.getServer().getPlayer(args[0]);
					if (muted == null) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.No-Player").replace("%target%", args[0])));
						return true;
					}
					bannedFromChat.remove(muted);
					player.sendMessage(ChatColor.GREEN + "Unmuted " + muted.getName());
					return true;
				}
			}
			 
			 
			 
			 // Message templates are read from getConfig() each time they are used, so edits to
			 // the file take effect right after this reload without a restart.
			 if (cmd.getName().equalsIgnoreCase("staffreload") && player.hasPermission("staff.reload")) {
				 reloadConfig();
				 player.sendMessage(ChatColor.GREEN + "Plugin config reloaded.");
				 return true;
			 }
			 
			 // The first argument must be c, s, a or sp, and an optional second argument names the
			 // target; any other letter or argument count falls through to return false.
			 if (cmd.getName().equalsIgnoreCase("gamemode") && player.hasPermission("staff.gamemode"))
			 {
			 	if (args.length == 0) {
			 		player.sendMessage(ChatColor.GOLD + "Usage: /gamemode <c, s, a, sp> [player]");
			 		return true;
			 	}
			 	
			 	else if (args.length == 1) {
			 		
			 		// One template is fetched and shared by all four modes. Only %player% and
			 		// %gamemode% are filled, because the sender is also the one whose mode
			 		// changes.
			 		String gamemodemsg = getConfig().getString("Messages.Gamemode");
			 		
			 		if (args[0].equalsIgnoreCase("c")) {
			 			player.setGameMode(GameMode.CREATIVE);
			 			player.sendMessage(ChatColor.translateAlternateColorCodes('&', gamemodemsg.replaceAll("%player%", player.getName()).replaceAll("%gamemode%", "creative")));
			 			return true;
			 		} else if (args[0].equalsIgnoreCase("s")) {
			 			player.setGameMode(GameMode.SURVIVAL);
			 			player.sendMessage(ChatColor.translateAlternateColorCodes('&', gamemodemsg.replaceAll("%player%", player.getName()).replaceAll("%gamemode%", "survival")));
			 			return true;
			 		} else if (args[0].equalsIgnoreCase("a")) {
			 			player.setGameMode(GameMode.ADVENTURE);
			 			player.sendMessage(ChatColor.translateAlternateColorCodes('&', gamemodemsg.replaceAll("%player%", player.getName()).replaceAll("%gamemode%", "adventure")));
			 			return true;
			 		} else if (args[0].equalsIgnoreCase("sp")) {
			 			player.setGameMode(GameMode.SPECTATOR);
			 			player.sendMessage(ChatColor.translateAlternateColorCodes('&', gamemodemsg.replaceAll("%player%", player.getName()).replaceAll("%gamemode%", "spectator")));
			 			return true;
			 		}
			 		
			 		
			 		
			 	} else if (args.length == 2) {
			 		Player target = Bukkit.getServer().getPlayer(args[1]);
			 		if (target == null) {
			 			player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.No-Player").replace("%target%", args[1])));
			 			return true;
			 		}
			 		// The target is resolved before the mode letter is checked, so an unknown name
			 		// is reported even when the letter is also invalid.
			 		String gamemodeother = getConfig().getString("Messages.Gamemode-Other");
			 		
				 		if (args[0].equalsIgnoreCase("c")) {
				 			target.setGameMode(GameMode.CREATIVE);
				 			
				 			
				 			player.sendMessage(ChatColor.translateAlternateColorCodes('&', gamemodeother.replaceAll("%target%", target.getName()).replaceAll("%player%", player.getName()).replaceAll("%gamemode%", "creative")));
				 			return true;
				 		} else if (args[0].equalsIgnoreCase("s")) {
				 			target.setGameMode(GameMode.SURVIVAL);
				 			player.sendMessage(ChatColor.translateAlternateColorCodes('&', gamemodeother.replaceAll("%target%", target.getName()).replaceAll("%player%", player.getName()).replaceAll("%gamemode%", "survival")));
				 			return true;
				 		} else if (args[0].equalsIgnoreCase("a")) {
				 			target.setGameMode(GameMode.ADVENTURE);
				 			
				 			
				 			player.sendMessage(ChatColor.translateAlternateColorCodes('&', gamemodeother.replaceAll("%target%", target.getName()).replaceAll("%player%", player.getName()).replaceAll("%gamemode%", "adventure")));
				 			return true;
				 		} else if (args[0].equalsIgnoreCase("sp")) {
				 			target.setGameMode(GameMode.SPECTATOR);
				 			player.sendMessage(ChatColor.translateAlternateColorCodes('&', gamemodeother.replaceAll("%target%", target.getName()).replaceAll("%player%", player.getName()).replaceAll("%gamemode%", "spectator")));
				 			return true;
				 		}
			 		
			 		
			 	}
			 
			 }
			 
			 // Only args[0] is used, and it always becomes the sender's own display name; further
			 // arguments are ignored.
			 if (cmd.getName().equalsIgnoreCase("nick") && player.hasPermission("staff.nick")) {
				if (args.length == 0) {
					player.sendMessage(ChatColor.GOLD + "Usage: /nick <name> [player]");
					return true;
				} 
				
				else  {
					player.setDisplayName(args[0]);
					player.sendMessage(ChatColor.GOLD + "Nickname set to " + args[0]);
					return true;
				}
			 }
			 
			 // Direct message gated by player.message; the text is every argument after the
			 // target's name.
			 if (cmd.getName().equalsIgnoreCase("msg") && player.hasPermission("player.message")) {
				 if (args.length == 0) {
					 player.sendMessage(ChatColor.RED + "Please specify a player to message.");
					 return true;
					}
				 
				 Player target = Bukkit.getServer().getPlayer(args[0]);
				 StringBuilder message = new StringBuilder();
				 
				 // The else has no braces, so it covers only the loop that collects the words; the
				 // togglemsg check below runs for any target found.
				 if (target == null) {
					 player.sendMessage(ChatColor.RED + "No player found with name " + args[0]);
					 return true;
				 } else 
				 
					 
					 for (int i=1;i<args.length;i++) {
						 message.append(args[i]+" ");
					}
					 
				 // Both templates receive all three placeholders: the sender sees MessageTo and
				 // the target sees MessageFrom. %message% uses replace rather than replaceAll, so
				 // $ or \ typed by a player is inserted literally instead of being read as regex
				 // replacement syntax.
				 if (!togglemsg.contains(target)) {
					 String msgfrom = getConfig().getString("Messages.MessageFrom");
					 String msgto = getConfig().getString("Messages.MessageTo");
					 player.sendMessage(ChatColor.translateAlternateColorCodes('&', msgto.replaceAll("%player%", player.getName()).replaceAll("%target%", target.getName()).replace("%message%", message.toString())));
					 target.sendMessage(ChatColor.translateAlternateColorCodes('&', msgfrom.replaceAll("%player%",  player.getName()).replaceAll("%target%", target.getName()).replace("%message%", message.toString())));
					 return true;
					 }
				 else if (togglemsg.contains(target)) {
					 player.sendMessage(ChatColor.RED + "This player has messages disabled.");
					 return true;
				 }
			 
			 }
			 
			 // Each call flips the sender's membership in togglemsg, so the first call disables
			 // messages and the next one enables them again.
			 if (cmd.getName().equalsIgnoreCase("togglemsg") && player.hasPermission("player.msgtoggle")) {
				 if (!togglemsg.contains(player)) {
					 player.sendMessage(ChatColor.GOLD + "Direct messages disabled.");
					 togglemsg.add(player);
					 return true;
				 } else {
				 player.sendMessage(ChatColor.GOLD + "Direct messages enabled.");
				 togglemsg.remove(player);
				 return true;
				 }
				 
			 }
			 
			 // With no argument, the sender is healed; with a name, that online player is. Health
			 // 20 is ten hearts and food level 20 is a full hunger bar.
			 if (cmd.getName().equalsIgnoreCase("heal") && player.hasPermission("staff.heal")) {
				 if (args.length == 0) {
					player.setHealth(20);
					player.setFoodLevel(20);
					player.sendMessage(ChatColor.GOLD + "Healed " + player.getDisplayName());
					return true;
				 } else {
					 Player healed = Bukkit.getServer().getPlayer(args[0]);
					 if (healed == null) {
					 	player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.No-Player").replace("%target%", args[0])));
					 	return true;
					 }
					 healed.setHealth(20);
					 healed.setFoodLevel(20);
					 player.sendMessage(ChatColor.GOLD + "Healed " + ChatColor.RED + healed.getDisplayName());
					 return true;
				 }
				 
			 }
			 
			 // Sets only the food level to 20 and leaves health as it is; an unknown name gets a
			 // fixed message instead of the No-Player template.
			 if (cmd.getName().equalsIgnoreCase("feed") && player.hasPermission("staff.feed")) {
				 if (args.length == 0) {
					 player.setFoodLevel(20);
					 player.sendMessage(ChatColor.GOLD + "Fed " + player.getDisplayName());
					 return true;
				 } else {
					 Player fed = Bukkit.getServer().getPlayer(args[0]);
					 if (fed == null) {
						 player.sendMessage(ChatColor.RED + "No player found with the name " + args[0]);
						 return true;
					 } else {
						 fed.setFoodLevel(20);
						 player.sendMessage(ChatColor.GOLD + "Fed " + fed.getDisplayName());
						 return true;
							 }
						 }
					 }
			 
			 // Builds a line from the arguments after the target's name and passes it to
			 // Player.chat, so it is sent as if the target had typed it.
			 if (cmd.getName().equalsIgnoreCase("sudo") && player.hasPermission("staff.sudo")) {
				 if (args.length == 0) {
					 player.sendMessage(ChatColor.RED + "Please specify a player");
					 return true;
				 } else {
					 Player sudo = Bukkit.getServer().getPlayer(args[0]);
					 if (sudo == null) {
					 	player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.No-Player").replace("%target%", args[0])));
					 	return true;
					 }
					 StringBuilder message = new StringBuilder();
					 for (int i=1;i<args.length;i++) {
						 message.append(args[i]+ " ");
					 }
					 sudo.chat(message.toString());
					 player.sendMessage(ChatColor.GOLD + "Forcing " + sudo.getDisplayName() + " to say " + message.toString());
					 return true;
			 }
				
			 }
			 
			 // "*" as the name strikes every online player at their own location, and the sender
			 // gets one confirmation line per player struck; any other name must be an online
			 // player.
			 if (cmd.getName().equalsIgnoreCase("smite") && player.hasPermission("staff.smite")) {
				 if (args.length == 0) {
					 player.sendMessage(ChatColor.RED + "No player specified.");
					 return true;
				 } if (!args[0].equalsIgnoreCase("*")) {
					 	Player smited = Bukkit.getServer().getPlayer(args[0]);
					 	if (smited == null) {
					 		player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.No-Player").replace("%target%", args[0])));
					 		return true;
					 	}
					 	smited.getWorld().strikeLightning(smited.getLocation());
					 	player.sendMessage(ChatColor.GOLD + "Smited " + smited.getName());
					 	return true;
				 } else {
						for (Player smiteall : Bukkit.getOnlinePlayers()) {
							smiteall.getWorld().strikeLightning(smiteall.getLocation());
							player.sendMessage(ChatColor.GOLD + "Smited " + smiteall.getDisplayName());
						}
						return true;
				} 
			 }
			 
			 
			 // Toggles the mute only for the sender's current world, but announces it to every
			 // online player. Example: muting from the nether blocks chat for nether players
			 // without the bypass, while overworld players can still talk.
			 if (cmd.getName().equalsIgnoreCase("mutechat") && player.hasPermission("staff.mutechat")) {
				 if (!mutedWorlds.contains(player.getWorld())) {
					 for (Player online : Bukkit.getOnlinePlayers()) {
						 online.sendMessage(ChatColor.GREEN + "Server chat muted by " + player.getName());
					 }
					 mutedWorlds.add(player.getWorld());
				 } else {
					 for (Player online : Bukkit.getOnlinePlayers()) {
						 online.sendMessage(ChatColor.GREEN + "Server chat unmuted by " + player.getName());
					 }
					 mutedWorlds.remove(player.getWorld());
				 			 
				 }
				 return true;
			 }
		
			 // Every online player, the sender included, is teleported to the sender's location.
			 if (cmd.getName().equalsIgnoreCase("tpall") && player.hasPermission("staff.tpall")) {
				 
				 player.sendMessage(ChatColor.GOLD + "Teleporting all players...");
				 player.sendMessage(ChatColor.RED + "NOTE: This may cause a LOT of lag!");
				 
				 
				 for (Player all : Bukkit.getOnlinePlayers()) {
					 all.teleport(player);
				 }
				 return true;
				}
			 
			 // Only "on" or "off" set whether the sender may fly; any other word falls through to
			 // return false.
			 if (cmd.getName().equalsIgnoreCase("fly") && player.hasPermission("staff.fly")) {
				 
				 if (args.length == 0) {
					 player.sendMessage(ChatColor.GOLD + "Usage: /fly <on:off>");
					 return true;
				 }	else {
					 
					 if (args[0].equalsIgnoreCase("on")) {
						 
						 player.setAllowFlight(true);
						 player.sendMessage(ChatColor.GOLD + "Fly mode set to " + ChatColor.RED + "true" + ChatColor.GOLD + " for " + player.getDisplayName());
						 return true; 
					 } else if (args[0].equalsIgnoreCase("off")) {
						 player.setAllowFlight(false);
						 player.sendMessage(ChatColor.GOLD + "Fly mode set to " + ChatColor.RED + "false" + ChatColor.GOLD + " for " + player.getDisplayName());
						 return true;
					 }
				}		
			 }
				// An unknown name returns false here rather than true, so Bukkit shows the usage
				// text after the error message. The notice goes to every holder of staff.tp, which
				// includes the sender.
				if (cmd.getName().equalsIgnoreCase("tp") && player.hasPermission("staff.tp")) {
					
					if (args.length == 0) {
						player.sendMessage(ChatColor.RED + "Please specify a player to teleport to.");
						return true;
					}
					
					Player target = Bukkit.getServer().getPlayer(args[0]);
					
					if (target == null) {
						player.sendMessage(ChatColor.RED + "Could not find any player's called " +args[0]);
						return false;
					}
					
					player.teleport(target);
					player.sendMessage(ChatColor.YELLOW + "You've teleported to " + ChatColor.DARK_AQUA + target.getName());
					for (Player staff : Bukkit.getOnlinePlayers()) {
						if (staff.hasPermission("staff.tp")) {
							staff.sendMessage(ChatColor.GRAY +  "[" + player.getName() + ": "+ChatColor.YELLOW + "teleported to " + target.getName() + ChatColor.GRAY + "]");
						}
						
					}	
					return true;
					
				}
				
				// Pulls the named player to the sender; the notice is sent to holders of staff.tp,
				// not staff.tphere.
				if (cmd.getName().equalsIgnoreCase("tphere") && player.hasPermission("staff.tphere")) {
					
					if (args.length == 0) {
						player.sendMessage(ChatColor.RED + "Please specify a player to teleport to.");
						return true;
					}
					
					Player target = Bukkit.getServer().getPlayer(args[0]);
					
					if (target == null) {
						player.sendMessage(ChatColor.RED + "Could not find any player's called " +args[0]);
						return false;
					}
					
					target.teleport(player);
					player.sendMessage(ChatColor.YELLOW + "You've teleported " + ChatColor.DARK_AQUA + target.getName() + ChatColor.YELLOW + " to you");
					for (Player staff : Bukkit.getOnlinePlayers()) {
						if (staff.hasPermission("staff.tp")) {
							staff.sendMessage(ChatColor.GRAY +  "[" + player.getName() + ": "+ChatColor.YELLOW + "teleported " +target.getName()+ " to " + player.getName() + ChatColor.GRAY + "]");
						}
						
					}	
					return true;
					
				}
				
				
				
				// With no arguments, /sc toggles staff-chat mode for the sender. With arguments,
				// it sends those words once to holders of staff.chat and leaves the mode
				// unchanged.
				if (cmd.getName().equalsIgnoreCase("sc") && player.hasPermission("staff.chat")) {
					if (args.length == 0) {
						if (!stafftoggle.contains(player)) {
							player.sendMessage(ChatColor.GREEN + "Staff chat toggled on.");
							stafftoggle.add(player);
							return true;
						} else {
							
								
								player.sendMessage(ChatColor.GREEN + "Staff chat toggled off.");
								stafftoggle.remove(player);
								return true;
							
						}
					}
					
					
					else {
						// Unlike /msg, the words start at args[0] because /sc takes no target
						// name.
						StringBuilder message = new StringBuilder();
						for(int k=0;k<args.length;k++){
							message.append(args[k]+ " ");
						}
						for (Player staff : Bukkit.getOnlinePlayers()) {
							if (staff.hasPermission("staff.chat")) {
								staff.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.StaffChat").replaceAll("%player%", player.getName()).replace("%message%", message.toString())));
							}
							
						}	
						return true;
							
						
					}
					
					
				}
		
				// Vanishing hides the sender only from online players without staff.vanish.see,
				// while unvanishing shows them to everyone. Both directions tell the sender and
				// announce to holders of staff.vanish.
				if (cmd.getName().equalsIgnoreCase("vanish") && player.hasPermission("staff.vanish")) {
					if (vanished.contains(player)) {
						for (Player online : Bukkit.getOnlinePlayers()) {
							online.showPlayer(player);
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.UnVanish").replaceAll("%player%", player.getName())));
						for (Player staff : Bukkit.getOnlinePlayers()) {
							if (staff.hasPermission("staff.vanish")) {
								staff.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.UnVanishBroadcast").replaceAll("%player%", player.getName())));
							}
						}
						vanished.remove(player);
						return true;
					} else {
						for (Player online : Bukkit.getOnlinePlayers()) {
							if (!online.hasPermission("staff.vanish.see")) {
								online.hidePlayer(player);
								}
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Vanish").replaceAll("%player%", player.getName())));
						for (Player staff : Bukkit.getOnlinePlayers()) {
							if (staff.hasPermission("staff.vanish")) {
								staff.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.VanishBroadcast").replaceAll("%player%", player.getName())));
							}
							
						}
						vanished.add(player);
						return true;
					}
					
				}
	// Reached when no branch returned, for example when a permission is missing or the arguments
	// fit no case; false makes Bukkit show the usage text.
	return false;
}
	}
