/*
 * Enables the plug-in on a Server built for each test in an empty temporary plugins folder, then
 * checks what the server printed. The Server reads the plug-in's main class from plugin.yml. join
 * places players in named worlds with chosen permissions. Each typed line goes through
 * Player.chat: a leading slash runs it as a command, and any other line fires both chat events and
 * is broadcast unless cancelled. Player messages are logged as "[Name] text" and player changes as
 * "Name what: value", so most assertions read server.log through saw.
 */
package me.Nutella.staff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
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

/** Each command and chat listener of the plug-in, run on the stand-in server as it loads the plug-in from plugin.yml. */
class MainTest {

	/**
	 * JUnit gives every test a new empty directory, so a config.yml written in one test never
	 * reaches another; the plug-in's file lands in Staff/config.yml beneath it.
	 */
	@TempDir
	Path plugins;
	/**
	 * Its constructor also sets Bukkit.server, which Player output and Bukkit's static calls go
	 * to, so it must be built before any player joins.
	 */
	Server server;

	@BeforeEach
	void enable() throws Exception {
		server = new Server(plugins.toFile());
		// Enabling logs the start-up line and writes config.yml; the config and reload tests rely
		// on that file existing afterwards.
		server.load();
	}

	/** A player joins the world at 0 64 0 with the given permissions. */
	Player join(String name, String world, String... permissions) {
		// server.join gives null for a banned name, but this helper is only called with names that
		// are not banned.
		Player player = server.join(name, new Location(server.getWorld(world), 0, 64, 0));
		// hasPermission reads this set on every check, so permissions added after joining still
		// count, and "*" grants all of them.
		player.permissions.addAll(List.of(permissions));
		return player;
	}

	/** Whether the server printed this line, colour codes left out. */
	boolean saw(String line) {
		// Drops each section sign and the one character after it, so "[Bob] §b[S] §eAlice: hi"
		// compares as "[Bob] [S] Alice: hi"; everything else must match exactly, trailing spaces
		// included.
		return server.log.stream().anyMatch(printed -> printed.replaceAll("\u00A7.", "").equals(line));
	}

	@Test
	@SuppressWarnings("unchecked")
	void enableLogsAndWritesEveryMessageDefaultKeepingSavedOnes() throws Exception {
		assertTrue(saw("[Staff] Enabled successfully. Version 1.4"));
		Path config = plugins.resolve("Staff/config.yml");
		// The Messages section must hold exactly these ten keys, no more and no fewer.
		Map<String, Object> messages = (Map<String, Object>) new Yaml().<Map<String, Object>>load(Files.readString(config)).get("Messages");
		assertEquals(Set.of("No-Player", "Gamemode", "Gamemode-Other", "StaffChat", "Vanish", "UnVanish", "VanishBroadcast",
				"UnVanishBroadcast", "MessageFrom", "MessageTo"), messages.keySet());
		assertEquals("&b[S] &e%player%: %message%", messages.get("StaffChat"));

		// Leaves a single edited key, so the next enable must keep that value and write back the
		// missing defaults such as Gamemode-Other.
		Files.writeString(config, "Messages:\n  StaffChat: 'STAFF %player%: %message%'\n");
		// A second Server on the same folder acts as a restart and takes over Bukkit.server from
		// the first.
		new Server(plugins.toFile()).load();
		String saved = Files.readString(config);
		// saved is the failure message, so a mismatch shows the whole file.
		assertTrue(saved.contains("STAFF %player%: %message%") && saved.contains("Gamemode-Other"), saved);
	}

	@Test
	void toggledStaffChatReachesOnlyStaff() {
		Player alice = join("Alice", "world", "staff.chat");
		join("Bob", "world", "staff.chat");
		join("Carol", "world");
		// A bare /sc switches Alice's staff-chat mode, so her next plain line must go only to
		// holders of staff.chat.
		alice.chat("/sc");
		// The $5 must arrive as typed; String.replaceAll would read it as a group reference.
		alice.chat("it costs $5");
		assertTrue(saw("[Alice] Staff chat toggled on.") && saw("[Bob] [S] Alice: it costs $5"));
		// Carol must get neither the staff line nor the normal "<Alice>" broadcast, which happens
		// only if the chat event was cancelled.
		assertFalse(saw("[Carol] [S] Alice: it costs $5") || saw("[Carol] <Alice> it costs $5"));
	}

	@Test
	void mutedPlayerIsBlocked() {
		Player alice = join("Alice", "world", "staff.mute");
		Player bob = join("Bob", "world");
		alice.chat("/mute Bob");
		bob.chat("hi");
		assertTrue(saw("[Alice] Muted Bob") && saw("[Bob] You have been muted. You cannot chat."));
		// The muted line must be cancelled, so no "<Bob> hi" reaches anyone.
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
		// Alice's "two" gets through on staff.mutebypass, and Carol's "three" gets through because
		// she chats from nether, not the muted world.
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
		// This usage line would mean onCommand returned false for /unban.
		assertFalse(saw("[Alice] Usage: /unban <player>"));
		// A non-null player proves the name was removed from the ban list.
		assertNotNull(server.join("Bob", alice.getLocation()));
	}

	@Test
	void directMessageReadsToAndFromOrAnswersWhyNot() {
		Player alice = join("Alice", "world", "player.message");
		join("Bob", "world");
		alice.chat("/msg Bob it costs $5");
		alice.chat("/msg");
		alice.chat("/msg Nobody hi");
		// Each word after the name is followed by a space, so "it costs $5" shows as "it costs $5
		// )".
		assertTrue(saw("[Alice] (To Bob: it costs $5 )") && saw("[Bob] (From Alice: it costs $5 )"));
		assertTrue(saw("[Alice] Please specify a player to message.") && saw("[Alice] No player found with name Nobody"));
	}

	@Test
	void healSetsHealthAndFoodOfSenderOrNamedPlayer() {
		Player alice = join("Alice", "world", "staff.heal");
		join("Bob", "world");
		// With no name the sender is healed: health 20.0 and food level 20, as setHealth(double)
		// and setFoodLevel(int) print them.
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
		// Bob leaves before the unmute, so he can have received only the first announcement.
		server.leave(bob);
		alice.chat("/mutechat");
		alice.chat("back");
		assertTrue(saw("[Bob] Server chat muted by Alice") && saw("[Alice] Server chat unmuted by Alice") && saw("[Alice] <Alice> back"));
		// The server sends "/mutechat" only when onCommand returns false and plugin.yml gives no
		// usage, so this checks the command reported success.
		assertFalse(saw("[Alice] /mutechat"));
	}

	@Test
	void banKicksAndKeepsTheNameOut() {
		Player alice = join("Alice", "world", "staff.ban");
		join("Bob", "world");
		alice.chat("/ban Bob spam bot");
		assertNull(server.join("Bob", alice.getLocation()));
		// The same screen is expected as the kick reason and as the ban reason that join prints
		// when refusing Bob.
		String screen = "You have been banned from this server\nReason: spam bot \nExpires: Never.";
		assertTrue(saw("[Alice] Banned Bob for spam bot ") && saw("Bob kicked: " + screen) && saw("Bob can't join: " + screen));
		// Carol was never online, so the ban must work on the name alone.
		alice.chat("/ban Carol spam bot");
		assertNull(server.join("Carol", alice.getLocation()));
		assertTrue(saw("[Alice] Banned Carol for spam bot "));
	}

	@Test
	void kickNamesTheSenderAndReason() {
		Player alice = join("Alice", "world", "staff.kick");
		join("Bob", "world");
		alice.chat("/kick Bob be nice");
		assertTrue(saw("Bob kicked: Kicked by Alice: be nice ") && saw("[Alice] Kicked Bob"));
		// kickPlayer drops Bob from the online map, so getPlayer returns null.
		assertNull(server.getPlayer("Bob"));
	}

	@Test
	void unmuteLetsThePlayerChatAndBothNeedAName() {
		Player alice = join("Alice", "world", "staff.mute", "staff.unmute");
		Player bob = join("Bob", "world");
		alice.chat("/mute");
		alice.chat("/unmute");
		alice.chat("/mute Bob");
		alice.chat("/unmute Bob");
		bob.chat("free");
		// Without a name, each command answers with its own message rather than the usage from
		// plugin.yml.
		assertTrue(saw("[Alice] Incorrect usage! /mute (name)") && saw("[Alice] Incorrect usage! /unmute (name)"));
		assertTrue(saw("[Alice] Unmuted Bob") && saw("[Alice] <Bob> free"));
	}

	@Test
	void staffReloadUsesTheEditedMessage() throws Exception {
		Player alice = join("Alice", "world", "staff.reload", "staff.chat");
		// The file is edited after enable, so only /staffreload can bring the new StaffChat format
		// into use.
		Files.writeString(plugins.resolve("Staff/config.yml"), "Messages:\n  StaffChat: 'STAFF %player%: %message%'\n");
		alice.chat("/staffreload");
		alice.chat("/sc hi");
		// "/sc hi" sends one staff line without toggling, and the word is followed by a space.
		assertTrue(saw("[Alice] Plugin config reloaded.") && saw("[Alice] STAFF Alice: hi "));
	}

	@Test
	void gamemodeSetsSenderOrNamedPlayer() {
		Player alice = join("Alice", "world", "staff.gamemode");
		join("Bob", "world");
		alice.chat("/gamemode c");
		// c and sp are the short mode names, and a name after the mode targets another player.
		alice.chat("/gamemode sp Bob");
		assertTrue(saw("Alice game mode: CREATIVE") && saw("[Alice] Gamemode set to creative for Alice"));
		assertTrue(saw("Bob game mode: SPECTATOR") && saw("[Alice] Gamemode set to spectator for Bob"));
	}

	@Test
	void nickShowsInChat() {
		Player alice = join("Alice", "world", "staff.nick");
		alice.chat("/nick Ali");
		alice.chat("hi");
		// The chat broadcast uses getDisplayName, so the nickname shows as "<Ali> hi" while the
		// log prefix keeps the real name.
		assertTrue(saw("Alice display name: Ali") && saw("[Alice] Nickname set to Ali") && saw("[Alice] <Ali> hi"));
	}

	@Test
	void toggleMsgTurnsDirectMessagesOffAndOn() {
		Player alice = join("Alice", "world", "player.message");
		Player bob = join("Bob", "world", "player.msgtoggle");
		bob.chat("/togglemsg");
		alice.chat("/msg Bob one");
		bob.chat("/togglemsg");
		alice.chat("/msg Bob two");
		assertTrue(saw("[Bob] Direct messages disabled.") && saw("[Alice] This player has messages disabled."));
		assertTrue(saw("[Bob] Direct messages enabled.") && saw("[Bob] (From Alice: two )"));
		// "one" was sent while Bob had messages off, so it must never reach him.
		assertFalse(saw("[Bob] (From Alice: one )"));
	}

	@Test
	void feedSenderOrNamedOrUnknownPlayer() {
		Player alice = join("Alice", "world", "staff.feed");
		join("Bob", "world");
		alice.chat("/feed");
		alice.chat("/feed Bob");
		alice.chat("/feed Nobody");
		assertTrue(saw("Alice food level: 20") && saw("[Alice] Fed Alice") && saw("Bob food level: 20") && saw("[Alice] Fed Bob"));
		assertTrue(saw("[Alice] No player found with the name Nobody"));
	}

	@Test
	void sudoChatsOrRunsACommandAsTheTarget() {
		Player alice = join("Alice", "world", "staff.sudo");
		join("Bob", "world", "staff.fly");
		alice.chat("/sudo Bob hello all");
		// A slash text is run as Bob's own command, so it is his staff.fly that lets /fly on work.
		alice.chat("/sudo Bob /fly on");
		assertTrue(saw("[Alice] <Bob> hello all ") && saw("Bob flight allowed: true") && saw("[Alice] Forcing Bob to say /fly on "));
	}

	@Test
	void smiteStrikesOnePlayerOrEveryone() {
		Player alice = join("Alice", "world", "staff.smite");
		join("Bob", "nether");
		alice.chat("/smite Bob");
		assertTrue(saw("Lightning strikes nether 0.0 64.0 0.0") && saw("[Alice] Smited Bob"));
		alice.chat("/smite *");
		// "*" strikes every online player, and Alice stands in world at 0 64 0.
		assertTrue(saw("Lightning strikes world 0.0 64.0 0.0") && saw("[Alice] Smited Alice"));
	}

	@Test
	void tpallBringsEveryoneToTheSender() {
		Player alice = join("Alice", "world", "staff.tpall");
		join("Bob", "nether");
		join("Carol", "end");
		alice.chat("/tpall");
		// teleport takes the sender's Location, so both land on world 0 64 0.
		assertTrue(saw("Bob location: world 0.0 64.0 0.0") && saw("Carol location: world 0.0 64.0 0.0"));
	}

	@Test
	void flyOnAndOff() {
		Player alice = join("Alice", "world", "staff.fly");
		alice.chat("/fly on");
		assertTrue(saw("Alice flight allowed: true") && saw("[Alice] Fly mode set to true for Alice"));
		alice.chat("/fly off");
		assertTrue(saw("Alice flight allowed: false") && saw("[Alice] Fly mode set to false for Alice"));
	}

	@Test
	void tpAndTphereMoveAndNotifyStaffOrAnswerUnknown() {
		Player alice = join("Alice", "world", "staff.tp", "staff.tphere");
		join("Bob", "nether");
		join("Carol", "end", "staff.tp");
		alice.chat("/tp Bob");
		// Carol, holding staff.tp, is told of each teleport.
		assertTrue(saw("Alice location: nether 0.0 64.0 0.0") && saw("[Alice] You've teleported to Bob") && saw("[Carol] [Alice: teleported to Bob]"));
		alice.chat("/tphere Carol");
		// After /tp Alice stands in nether, so Carol is moved there.
		assertTrue(saw("Carol location: nether 0.0 64.0 0.0") && saw("[Alice] You've teleported Carol to you") && saw("[Carol] [Alice: teleported Carol to Alice]"));
		alice.chat("/tp Nobody");
		alice.chat("/tphere Nobody");
		// "/tp" and "/tphere" are the server's fallback when onCommand returns false and
		// plugin.yml gives those commands no usage.
		assertTrue(saw("[Alice] Could not find any player's called Nobody") && saw("[Alice] /tp") && saw("[Alice] /tphere"));
	}

	@Test
	void scTogglesOffOrSendsOneLine() {
		Player alice = join("Alice", "world", "staff.chat");
		join("Bob", "world", "staff.chat");
		join("Carol", "world");
		alice.chat("/sc");
		alice.chat("/sc");
		alice.chat("open");
		alice.chat("/sc quick word");
		// Two bare /sc leave the toggle off, so "open" is public, yet "/sc quick word" still sends
		// one staff line.
		assertTrue(saw("[Alice] Staff chat toggled off.") && saw("[Carol] <Alice> open") && saw("[Bob] [S] Alice: quick word "));
		assertFalse(saw("[Carol] [S] Alice: quick word "));
	}

	@Test
	void vanishHidesFromAllButSeersThenShows() {
		Player alice = join("Alice", "world", "staff.vanish");
		join("Bob", "world");
		join("Carol", "world", "staff.vanish", "staff.vanish.see");
		alice.chat("/vanish");
		assertTrue(saw("Bob sees Alice: false") && saw("[Alice] You vanished.") && saw("[Carol] [Alice: vanished]"));
		// Carol holds staff.vanish.see, so Alice must not be hidden from her.
		assertFalse(saw("Carol sees Alice: false"));
		alice.chat("/vanish");
		assertTrue(saw("Bob sees Alice: true") && saw("[Alice] You unvanished.") && saw("[Carol] [Alice: unvanished]"));
	}

	@Test
	void withoutPermissionTheUsageAndNoChange() {
		Player alice = join("Alice", "world");
		join("Bob", "world");
		alice.chat("/kick Bob rude");
		// Without staff.kick, onCommand returns false and the server prints the plugin.yml usage
		// with <command> replaced.
		assertTrue(saw("[Alice] Usage: /kick <player> <reason>"));
		assertNotNull(server.getPlayer("Bob"));
	}

	@Test
	void missingOrUnknownArgumentsGetTheCommandsOwnAnswer() {
		// "*" grants every permission, so each answer here comes only from argument checks.
		Player alice = join("Alice", "world", "*");
		Map<String, String> answers = Map.of("/ban", "Usage: /ban <player> <reason>", "/unban", "Usage: /unban <player>",
				"/kick", "Usage: /kick <player> <reason>", "/gamemode", "Usage: /gamemode <c, s, a, sp> [player]",
				"/gamemode x", "Usage: /gamemode <c, s, a, sp> [player]", "/nick", "Usage: /nick <name> [player]",
				"/sudo", "Please specify a player", "/smite", "No player specified.", "/fly maybe", "Usage: /fly <on:off>",
				"/tphere", "Please specify a player to teleport to.");
		answers.forEach((command, answer) -> {
			// Cleared before every command, so an answer printed by an earlier entry cannot
			// satisfy a later one; Map.of keeps no fixed order.
			server.log.clear();
			alice.chat(command);
			assertTrue(saw("[Alice] " + answer), command);
		});
		for (String command : List.of("/kick", "/mute", "/unmute", "/gamemode c", "/heal", "/sudo", "/smite")) {
			server.log.clear();
			// Every one of these commands must give the same answer for an unknown name.
			alice.chat(command + " Nobody");
			assertTrue(saw("[Alice] No player named Nobody."), command);
		}
	}

	@Test
	void consoleIsToldTheCommandsAreForPlayers() {
		join("Bob", "world");
		// The console holds every permission, so only the player-only check can refuse this, and
		// Bob must stay online.
		server.command(server.console, "/kick Bob rude");
		assertTrue(saw("[Console] Only players can use this command."));
		assertNotNull(server.getPlayer("Bob"));
	}

	@Test
	void staffChatToggleComesBeforeTheMute() {
		Player alice = join("Alice", "world", "staff.chat", "staff.mute");
		alice.chat("/mute Alice");
		alice.chat("/sc");
		alice.chat("still here");
		// Alice is muted yet in staff-chat mode, and the staff line must win over her own mute.
		assertTrue(saw("[Alice] [S] Alice: still here"));
		assertFalse(saw("[Alice] You have been muted. You cannot chat."));
	}
}
