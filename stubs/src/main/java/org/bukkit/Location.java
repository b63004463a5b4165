// Stand-in for Bukkit's Location (no registry serves the Bukkit API): where a player stands, known by
// that player's name.
package org.bukkit;

public class Location {

    private final String at;

    public Location(String at) {
        this.at = at;
    }

    @Override
    public String toString() {
        return at;
    }
}
