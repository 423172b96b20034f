// Stand-in for the server's Bukkit API: a world, known by its name.
package org.bukkit;

public class World {

	final String name;

	World(String name) {
		this.name = name;
	}

	public void strikeLightning(Location location) {
		Bukkit.server.print("Lightning strikes " + location);
	}
}
