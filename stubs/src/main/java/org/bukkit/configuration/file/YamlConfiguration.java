// Stand-in for Bukkit's YamlConfiguration (no registry serves the Bukkit API): YAML read by snakeyaml.
package org.bukkit.configuration.file;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps snakeyaml's raw maps as the values, where Bukkit's class copies them into its own
 * sections.
 */
public class YamlConfiguration extends FileConfiguration {

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (root != null && !(root instanceof Map)) throw new InvalidConfigurationException("Top level is not a map.");
        values = root == null ? new LinkedHashMap<>() : (Map<?, ?>) root;
    }
}
