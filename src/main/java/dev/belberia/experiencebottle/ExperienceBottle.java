/*
 * Acts as the plugin's entry point: on enable it publishes itself through a static accessor,
 * copies the bundled lang.yml and config.yml templates into the data folder when they are absent,
 * loads both into its own YamlConfiguration fields, and then wires up the xpbottle command and the
 * event listener. Other classes reach the loaded settings through getInstance(), getConfig() and
 * getLang(), so configurations() must have run before they read any setting. The number and colour
 * helpers give callers one English-grouped number format and '&' colour code handling.
 */
package dev.belberia.experiencebottle;

import dev.belberia.experiencebottle.commands.Commandexpbottle;
import dev.belberia.experiencebottle.listeners.GlobalListener;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ExperienceBottle extends JavaPlugin {

    private static ExperienceBottle instance;
    public File langF, configF;
    public FileConfiguration lang, config;

    @Override
    public void onEnable() {
        // Set before anything else so that the command, the listener and any utility singleton
        // created afterwards see a non-null instance.
        instance = this;
        getLogger().info(getDescription().getVersion());
        configurations();
        getCommand("xpbottle").setExecutor(new Commandexpbottle());
        getServer().getPluginManager().registerEvents(new GlobalListener(), this);
    }

    public static ExperienceBottle getInstance() {
        return instance;
    }

    @Override
    public void onDisable() {
        // Cleared on disable, so getInstance() returns null until the next onEnable.
        instance = null;
    }

    public void configurations(){
        langF = new File(getDataFolder().getAbsolutePath(), File.separator + "lang.yml");
        configF = new File(getDataFolder().getAbsolutePath(), File.separator + "config.yml");
            if (!langF.exists()) {
                System.out.println("Creating config from template: " + langF);
                langF.getParentFile().mkdirs();
                saveResource("lang.yml", false);
            }
            if (!configF.exists()){
                System.out.println("Creating config from template: " + configF);
                configF.getParentFile().mkdirs();
                saveResource("config.yml", false);
            }
                lang = new YamlConfiguration();
                config = new YamlConfiguration();
                // Each load has its own try, so a broken lang.yml does not keep config.yml from
                // loading.
                try {
                    lang.load(langF);
                } catch (IOException | InvalidConfigurationException e) {
                    e.printStackTrace();
                }
                try {
                    config.load(configF);
                } catch (IOException | InvalidConfigurationException e) {
                    e.printStackTrace();
                }
    }

    /**
     * Returns the field filled by configurations(), not the config JavaPlugin manages itself, so
     * it is null until that method has run.
     */
    @Override
    public FileConfiguration getConfig() {
        return config;
    }

    public FileConfiguration getLang() {
        return lang;
    }

    /**
     * Reloads the given configuration from f in place; any error is printed and not rethrown, so
     * callers get no signal that the load failed.
     */
    public void reloadConfig(FileConfiguration yml, File f) {
        try {
            yml.load(f);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Groups digits English-style whatever the server locale, e.g. 1234567 gives 1,234,567.
     */
    public String formatNumber(int s){
        return NumberFormat.getInstance(Locale.ENGLISH).format(s);
    }

    public String formatColor(String s){
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
