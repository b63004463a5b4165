// Stand-in for Bukkit's ItemFlag (no registry serves the Bukkit API).
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
