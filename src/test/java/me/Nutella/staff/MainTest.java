package me.Nutella.staff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
		alice.chat("it costs $5");
		assertTrue(saw("[Alice] Staff chat toggled on.") && saw("[Bob] [S] Alice: it costs $5"));
		assertFalse(saw("[Carol] [S] Alice: it costs $5") || saw("[Carol] <Alice> it costs $5"));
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

	@Test
	void unbanLetsTheNameJoinAgain() {
		Player alice = join("Alice", "world", "staff.ban", "staff.unban");
		join("Bob", "world");
		alice.chat("/ban Bob spam");
		alice.chat("/unban Bob");
		assertTrue(saw("[Alice] Unbanned Bob"));
		assertFalse(saw("[Alice] Usage: /unban <player>"));
		assertNotNull(server.join("Bob", alice.getLocation()));
	}

	@Test
	void directMessageReadsToAndFromOrAnswersWhyNot() {
		Player alice = join("Alice", "world", "player.message");
		join("Bob", "world");
		alice.chat("/msg Bob it costs $5");
		alice.chat("/msg");
		alice.chat("/msg Nobody hi");
		assertTrue(saw("[Alice] (To Bob: it costs $5 )") && saw("[Bob] (From Alice: it costs $5 )"));
		assertTrue(saw("[Alice] Please specify a player to message.") && saw("[Alice] No player found with name Nobody"));
	}

	@Test
	void healSetsHealthAndFoodOfSenderOrNamedPlayer() {
		Player alice = join("Alice", "world", "staff.heal");
		join("Bob", "world");
		alice.chat("/heal");
		alice.chat("/heal Bob");
		for (String name : List.of("Alice", "Bob")) {
			assertTrue(saw(name + " health: 20.0") && saw(name + " food level: 20") && saw("[Alice] Healed " + name), name);
		}
	}

	@Test
	void muteChatTogglesTheWorldOnceAndAnnouncesIt() {
		Player alice = join("Alice", "world", "staff.mutechat");
		Player bob = join("Bob", "world");
		alice.chat("/mutechat");
		server.leave(bob);
		alice.chat("/mutechat");
		alice.chat("back");
		assertTrue(saw("[Bob] Server chat muted by Alice") && saw("[Alice] Server chat unmuted by Alice") && saw("[Alice] <Alice> back"));
		assertFalse(saw("[Alice] /mutechat"));
	}
}
