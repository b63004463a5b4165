// Stand-in for Bukkit's PlayerInventory (no registry serves the Bukkit API): 36 slots, slot 0 in hand.
package org.bukkit.inventory;

public class PlayerInventory {

    private static final int MAX_STACK = 64;
    private final ItemStack[] slots = new ItemStack[36];

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    /** The first slot that holds nothing, or -1 when all are filled. */
    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) return i;
        }
        return -1;
    }

    /** Puts each item on a like stack that has room for it, else in the first empty slot. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int slot = firstEmpty();
            for (int i = 0; i < slots.length; i++) {
                if (item.isSimilar(slots[i]) && slots[i].getAmount() + item.getAmount() <= MAX_STACK) {
                    slot = i;
                    break;
                }
            }
            if (slot == -1) continue;
            if (slots[slot] == null) slots[slot] = item;
            else slots[slot].setAmount(slots[slot].getAmount() + item.getAmount());
        }
    }
}
