// Stand-in for a YAML config file: values read from the file, defaults from addDefault(), and a
// dotted path such as messages.reload as a nested section.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private Map<String, Object> values = new LinkedHashMap<>();
    private boolean copyDefaults;

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public FileConfiguration options() {
        return this;
    }

    /** When true, save() also writes every default that the file lacks. */
    public void copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
    }

    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value != null ? value : defaults.get(path);
    }

    public String getString(String path) {
        return Objects.toString(get(path), null);
    }

    /**
     * A value in the file that is not a number gives 0 here, while Bukkit falls back to the number
     * given to addDefault(); getInt and getDouble behave the same.
     */
    public long getLong(String path) {
        return get(path) instanceof Number number ? number.longValue() : 0;
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number number ? number.doubleValue() : 0;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> items) {
            items.forEach(item -> list.add(String.valueOf(item)));
        }
        return list;
    }

    public void load(File file) {
        values = new LinkedHashMap<>();
        // A missing file leaves only the defaults, while Bukkit's load(File) throws
        // FileNotFoundException.
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            values = Objects.requireNonNullElse(new Yaml().load(in), values);
        } catch (NoSuchFileException e) {
            // defaults only
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save(File file) {
        if (copyDefaults) {
            defaults.forEach(this::copyDefault);
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(values, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void copyDefault(String path, Object value) {
        Map<String, Object> section = values;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        section.putIfAbsent(keys[keys.length - 1], value);
    }
}
