// Stand-in for the server's Bukkit API: static access to the one running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.online.values();
	}

	/**
	 * The type is ignored here; Bukkit keeps separate lists.
	 */
	public static BanList getBanList(BanList.Type type) {
		return server.nameBans;
	}
}
