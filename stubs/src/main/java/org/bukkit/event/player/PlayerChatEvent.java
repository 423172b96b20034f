// Stand-in for the server's Bukkit API: the chat event fired after the async one, with its cancelled state.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChatEvent extends ChatEvent {

	public PlayerChatEvent(Player player, String message) {
		super(player, message);
	}
}
