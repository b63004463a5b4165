// Stand-in for Bukkit's PermissionDefault (no registry serves the Bukkit API).
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE, FALSE
}
