// Stand-in for the server's Bukkit API: the base of a plug-in, with its logger and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

	private Server server;
	private Logger logger;
	private FileConfiguration config;

	/** Called by the server that loads the plug-in, before onEnable. */
	public void init(Server server, String name, File dataFolder) {
		this.server = server;
		this.config = new FileConfiguration(new File(dataFolder, "config.yml"));
		this.logger = new Logger(name, null) {
			@Override
			public void log(LogRecord record) {
				server.print("[" + name + "] " + record.getMessage());
			}
		};
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Logger getLogger() {
		return logger;
	}

	public Server getServer() {
		return server;
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void saveConfig() {
		// A failed write throws here; Bukkit's saveConfig logs it instead.
		config.save();
	}

	public void reloadConfig() {
		config.load();
	}
}
