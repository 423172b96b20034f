// Stand-in for the server's Bukkit API: the name ban list that the server checks when a player joins.
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BanList {

	public enum Type {
		NAME
	}

	final Map<String, String> reasons = new HashMap<String, String>();

	/**
	 * Expiry and source are dropped here, unlike Bukkit, which keeps them.
	 */
	public void addBan(String name, String reason, Date expires, String source) {
		reasons.put(name.toLowerCase(), reason);
	}

	public void pardon(String name) {
		reasons.remove(name.toLowerCase());
	}
}
