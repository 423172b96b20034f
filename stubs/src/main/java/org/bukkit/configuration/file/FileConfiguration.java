// Stand-in for the server's Bukkit API: a plug-in's config.yml, read and written with SnakeYAML.
// A dotted path names nested sections; a value in the file wins over a default.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	public class Options {
		/** With true, saving writes every default whose path the file lacks. */
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	private final File file;
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private Map<String, Object> values = new LinkedHashMap<String, Object>();
	private boolean copyDefaults;

	public FileConfiguration(File file) {
		this.file = file;
		load();
	}

	public Options options() {
		return new Options();
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public String getString(String path) {
		Object value = get(path);
		if (value == null) {
			value = defaults.get(path);
		}
		return value == null ? null : value.toString();
	}

	private Object get(String path) {
		Object node = values;
		for (String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	private void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for (int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		}
		section.put(keys[keys.length - 1], value);
	}

	/** Reads the file again; a missing or empty file holds nothing. */
	public void load() {
		values = new LinkedHashMap<String, Object>();
		if (file.exists()) {
			try (Reader reader = Files.newBufferedReader(file.toPath())) {
				Map<String, Object> read = new Yaml().load(reader);
				if (read != null) {
					values = read;
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void save() {
		if (copyDefaults) {
			defaults.forEach((path, value) -> {
				if (get(path) == null) {
					set(path, value);
				}
			});
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(values, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
