// Stand-in for Bukkit's CommandSender (no registry serves the Bukkit API): a player or the console.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    /** True for a node granted to this sender; the console holds every node. */
    boolean hasPermission(String name);

    String getName();
}
