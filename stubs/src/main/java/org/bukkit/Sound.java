// Stand-in for Bukkit's Sound (no registry serves the Bukkit API): the sound that config.yml names.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_BOTTLE_THROW
}
