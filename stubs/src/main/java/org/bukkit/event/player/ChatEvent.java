// Stand-in for the server's Bukkit API: what both chat events carry, the speaker, the text and whether it is cancelled.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public abstract class ChatEvent {

	private final Player player;
	/**
	 * Fixed here; Bukkit's chat events let listeners change the message.
	 */
	private final String message;
	private boolean cancelled;

	ChatEvent(Player player, String message) {
		this.player = player;
		this.message = message;
	}

	public Player getPlayer() {
		return player;
	}

	public String getMessage() {
		return message;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
