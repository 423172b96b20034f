// Stand-in for the server's Bukkit API: a player's game mode.
package org.bukkit;

public enum GameMode {
	CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR
}
