// Stand-in for Bukkit's Player (no registry serves the Bukkit API): an online player of the stand-in
// server, with the nodes granted to it, an inventory, a level and its progress, and its killer.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Player implements CommandSender {

    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Set<String> nodes = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final World world;
    private int level;
    private float exp;
    private int totalExperience;
    private Player killer;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.world = new World(server);
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    public void grant(String node) {
        nodes.add(node);
    }

    @Override
    public boolean hasPermission(String node) {
        // Only granted nodes count here; Bukkit also falls back to a default based on operator
        // status for nodes that are not set.
        return nodes.contains(node);
    }

    /** A granted node, else the permission's own default. */
    public boolean hasPermission(Permission permission) {
        return nodes.contains(permission.getName()) || permission.getDefault() == PermissionDefault.TRUE;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        // Always slot 0, where Bukkit uses the selected hotbar slot.
        return inventory.getItem(0);
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItem(0, item);
    }

    /**
     * Does nothing here; Bukkit resends the inventory to the client.
     */
    public void updateInventory() {
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(name);
    }

    /**
     * The location, volume and pitch are ignored; the sound is only printed.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[sound to " + name + "] " + sound);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** The progress into the next level, from 0 to 1. */
    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public void setTotalExperience(int totalExperience) {
        this.totalExperience = totalExperience;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
