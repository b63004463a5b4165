// Stand-in for Bukkit's Material (no registry serves the Bukkit API): the experience bottle that the
// plug-in makes, and stone, which the console's "fill" line uses.
package org.bukkit;

public enum Material {
    STONE(1), EXP_BOTTLE(384);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    /** The material with this numeric id, or null when there is none. */
    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) return material;
        }
        return null;
    }
}
