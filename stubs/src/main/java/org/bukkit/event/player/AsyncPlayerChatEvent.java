// Stand-in for the server's Bukkit API: the chat event fired first when a player chats.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends ChatEvent {

	public AsyncPlayerChatEvent(Player player, String message) {
		super(player, message);
	}
}
