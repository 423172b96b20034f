// Stand-in for the Minecraft server that hosts the plug-in, and for the server part of its Bukkit API.
// It loads the plug-in from plugin.yml, keeps the online players and worlds, runs their commands and
// chat, and prints every message a player receives and every change made to a player or a world.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	/** Every line the server printed, kept for tests. */
	public final List<String> log = new ArrayList<String>();
	final Map<String, Player> online = new LinkedHashMap<String, Player>();
	final BanList nameBans = new BanList();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, String> usages = new HashMap<String, String>();
	private final PluginManager pluginManager = new PluginManager();
	private final File pluginsFolder;
	private JavaPlugin plugin;

	/** The console: it holds every permission, and what it receives is printed as "[Console] <text>". */
	public final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("[Console] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		// Each new server replaces the static one; Bukkit's setServer refuses a second server.
		Bukkit.server = this;
	}

	/** Reads plugin.yml from the classpath, creates its main class and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load() throws ReflectiveOperationException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, command) ->
				usages.put(name, command == null ? null : (String) command.get("usage")));
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(pluginsFolder, name));
		plugin.onEnable();
		return plugin;
	}

	public Player getPlayer(String name) {
		// Only an exact name, in any case, is found here; Bukkit also matches a name by its start.
		return online.get(name.toLowerCase());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		// Any name creates a world here; Bukkit gives null for a world that is not loaded.
		return worlds.computeIfAbsent(name, World::new);
	}

	public void print(String line) {
		System.out.println(line);
		log.add(line);
	}

	/** A player joins at the given place, unless the name is banned; then null. */
	public Player join(String name, Location location) {
		String reason = nameBans.reasons.get(name.toLowerCase());
		if (reason != null) {
			print(name + " can't join: " + reason);
			return null;
		}
		Player player = new Player(name, location);
		online.put(name.toLowerCase(), player);
		print(name + " joined at " + location);
		return player;
	}

	public void leave(Player player) {
		online.remove(player.getName().toLowerCase());
	}

	/** What a player types: a command when it starts with "/", else chat. */
	public void chat(Player player, String text) {
		if (text.startsWith("/")) {
			command(player, text);
			return;
		}
		AsyncPlayerChatEvent async = new AsyncPlayerChatEvent(player, text);
		pluginManager.callEvent(async);
		PlayerChatEvent sync = new PlayerChatEvent(player, text);
		sync.setCancelled(async.isCancelled());
		pluginManager.callEvent(sync);
		if (!sync.isCancelled()) {
			for (Player receiver : online.values()) {
				// Everyone online gets the original text; Bukkit uses the event's format, message
				// and recipients.
				receiver.sendMessage("<" + player.getDisplayName() + "> " + text);
			}
		}
	}

	/** Runs "/name args..." for the sender; when the plug-in returns false, the sender gets the usage. */
	public void command(CommandSender sender, String text) {
		String[] words = text.substring(1).trim().split(" +");
		String name = words[0].toLowerCase();
		if (!usages.containsKey(name)) {
			sender.sendMessage("Unknown command.");
		} else if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			String usage = usages.get(name);
			sender.sendMessage(usage == null ? "/" + words[0] : usage.replace("<command>", words[0]));
		}
	}

	/** The console: loads the plug-in, then reads typed lines until standard input ends. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		server.load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" +");
			int colon = line.indexOf(": ");
			Player speaker = colon > 0 ? server.getPlayer(line.substring(0, colon).trim()) : null;
			try {
				if (words[0].equals("join") && (words.length == 2 || words.length == 3 || words.length == 6)) {
					String[] at = { "join", "", "world", "0", "64", "0" };
					System.arraycopy(words, 0, at, 0, words.length);
					server.join(at[1], new Location(server.getWorld(at[2]), Double.parseDouble(at[3]), Double.parseDouble(at[4]), Double.parseDouble(at[5])));
				} else if (words[0].equals("perm") && words.length == 3 && server.getPlayer(words[1]) != null) {
					server.getPlayer(words[1]).permissions.add(words[2]);
				} else if (speaker != null) {
					speaker.chat(line.substring(colon + 2));
				} else if (line.startsWith("/")) {
					server.command(server.console, line);
				} else {
					System.out.println("Type one of: join NAME [WORLD [X Y Z]] | perm NAME PERMISSION | NAME: TEXT (for an online player; /... runs a command) | /COMMAND (the console runs it)");
				}
			} catch (RuntimeException e) {
				System.out.println("Error: " + e);
			}
		}
	}
}
