// Stand-in for Bukkit's static entry point (no registry serves the Bukkit API): hands on to the
// stand-in server that the console runs.
package org.bukkit;

import org.bukkit.entity.Player;

import java.util.Collection;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
