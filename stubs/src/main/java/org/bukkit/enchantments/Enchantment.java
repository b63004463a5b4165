// Stand-in for Bukkit's Enchantment (no registry serves the Bukkit API): the one the plug-in adds.
package org.bukkit.enchantments;

public class Enchantment {

    public static final Enchantment DURABILITY = new Enchantment();
}
