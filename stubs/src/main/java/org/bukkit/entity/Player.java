// Stand-in for the server's Bukkit API: an online player. What the plug-in changes is applied and
// printed as "<name> <what>: <new value>"; what the player receives is printed as "[<name>] <text>".
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	/** Granted permissions; "*" grants every one. */
	public final Set<String> permissions = new HashSet<String>();
	private final Set<Player> hidden = new HashSet<Player>();
	private final String name;
	private String displayName;
	private Location location;

	public Player(String name, Location location) {
		this.name = name;
		this.displayName = name;
		this.location = location;
	}

	private void change(String what, Object value) {
		Bukkit.getServer().print(name + " " + what + ": " + value);
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
		change("display name", displayName);
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * These setters only print the new value and store nothing, unlike Bukkit, where game mode,
	 * health, food level and flight change and can be read back.
	 */
	public void setGameMode(GameMode mode) {
		change("game mode", mode);
	}

	public void setHealth(double health) {
		change("health", health);
	}

	public void setFoodLevel(int level) {
		change("food level", level);
	}

	public void setAllowFlight(boolean flight) {
		change("flight allowed", flight);
	}

	public void teleport(Player destination) {
		location = destination.location;
		change("location", location);
	}

	public void kickPlayer(String reason) {
		Bukkit.getServer().leave(this);
		change("kicked", reason);
	}

	public void chat(String text) {
		Bukkit.getServer().chat(this, text);
	}

	public void hidePlayer(Player other) {
		hidden.add(other);
		change("sees " + other.name, false);
	}

	public void showPlayer(Player other) {
		hidden.remove(other);
		change("sees " + other.name, true);
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return permissions.contains(permission) || permissions.contains("*");
	}
}
