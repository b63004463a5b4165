// Stand-in for Bukkit's ItemStack (no registry serves the Bukkit API): a type, an amount, a data
// value and the item's meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import java.util.Objects;

public class ItemStack {

    private final Material type;
    private int amount;
    private final short damage;
    private ItemMeta meta;

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.damage = damage;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    /** Same type, data value and meta: the two may share a stack. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && damage == other.damage && Objects.equals(meta, other.meta);
    }

    @Override
    public String toString() {
        String text = type + " x" + amount;
        return meta == null ? text : text + " \"" + meta.getDisplayName() + "\" " + meta.getLore();
    }
}
