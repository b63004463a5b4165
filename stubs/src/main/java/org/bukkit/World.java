// Stand-in for Bukkit's World (no registry serves the Bukkit API): an item dropped in it is printed.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

    private final Server server;

    public World(Server server) {
        this.server = server;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        server.print("[drop at " + location + "] " + item);
    }
}
