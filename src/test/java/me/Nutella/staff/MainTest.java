package me.Nutella.staff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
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
}
