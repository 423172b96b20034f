package me.Nutella.staff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Each job of the plug-in, run on the stand-in server as it loads the plug-in from plugin.yml. */
class MainTest {

	@TempDir
	Path plugins;
	Server server;

	@BeforeEach
	void enable() throws Exception {
		server = new Server(plugins.toFile());
		server.load();
	}

	/** A player joins the world at 0 64 0 with the given permissions. */
	Player join(String name, String world, String... permissions) {
		Player player = server.join(name, new Location(server.getWorld(world), 0, 64, 0));
		player.permissions.addAll(List.of(permissions));
		return player;
	}

	/** Whether the server printed this line, colour codes left out. */
	boolean saw(String line) {
		return server.log.stream().anyMatch(printed -> printed.replaceAll("\u00A7.", "").equals(line));
	}

	@Test
	@SuppressWarnings("unchecked")
	void enableLogsAndWritesEveryMessageDefaultKeepingSavedOnes() throws Exception {
		assertTrue(saw("[Staff] Enabled successfully. Version 1.4"));
		Path config = plugins.resolve("Staff/config.yml");
		Map<String, Object> messages = (Map<String, Object>) new Yaml().<Map<String, Object>>load(Files.readString(config)).get("Messages");
		assertEquals(Set.of("No-Player", "Gamemode", "Gamemode-Other", "StaffChat", "Vanish", "UnVanish", "VanishBroadcast",
				"UnVanishBroadcast", "MessageFrom", "MessageTo"), messages.keySet());
		assertEquals("&b[S] &e%player%: %message%", messages.get("StaffChat"));

		Files.writeString(config, "Messages:\n  StaffChat: 'STAFF %player%: %message%'\n");
		new Server(plugins.toFile()).load();
		String saved = Files.readString(config);
		assertTrue(saved.contains("STAFF %player%: %message%") && saved.contains("Gamemode-Other"), saved);
	}

	@Test
	void toggledStaffChatReachesOnlyStaff() {
		Player alice = join("Alice", "world", "staff.chat");
		join("Bob", "world", "staff.chat");
		join("Carol", "world");
		alice.chat("/sc");
		alice.chat("hello");
		assertTrue(saw("[Alice] Staff chat toggled on.") && saw("[Bob] [S] Alice: hello"));
		assertFalse(saw("[Carol] [S] Alice: hello") || saw("[Carol] <Alice> hello"));
	}

	@Test
	void mutedPlayerIsBlocked() {
		Player alice = join("Alice", "world", "staff.mute");
		Player bob = join("Bob", "world");
		alice.chat("/mute Bob");
		bob.chat("hi");
		assertTrue(saw("[Alice] Muted Bob") && saw("[Bob] You have been muted. You cannot chat."));
		assertFalse(saw("[Alice] <Bob> hi"));
	}

	@Test
	void mutedWorldBlocksChatButNotBypassOrOtherWorlds() {
		Player alice = join("Alice", "world", "staff.mutechat", "staff.mutebypass");
		Player bob = join("Bob", "world");
		Player carol = join("Carol", "nether");
		alice.chat("/mutechat");
		bob.chat("one");
		alice.chat("two");
		carol.chat("three");
		assertTrue(saw("[Bob] The chat is currently muted!") && saw("[Bob] <Alice> two") && saw("[Bob] <Carol> three"));
		assertFalse(saw("[Alice] <Bob> one"));
	}
}
