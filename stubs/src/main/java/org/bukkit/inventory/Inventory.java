package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/**
 * Stand-in for an inventory. It stores copies of the items put in and hands out its own stacks,
 * so a change to a stack read from it changes the inventory, as on a server.
 */
public class Inventory {
    private final String title;
    private final ItemStack[] items;

    public Inventory(int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    /** Empty slots read as null, whatever emptied them. */
    private void clean() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && (items[i].getAmount() <= 0 || items[i].getType() == Material.AIR)) {
                items[i] = null;
            }
        }
    }

    public ItemStack getItem(int slot) {
        clean();
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null ? null : item.clone();
    }

    public ItemStack[] getContents() {
        clean();
        return items.clone();
    }

    public ItemStack[] getStorageContents() {
        return getContents();
    }

    public int firstEmpty() {
        clean();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /** Fills similar stacks up to 64 first, then empty slots; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        clean();
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < add.length; n++) {
            int amount = add[n].getAmount();
            for (int i = 0; i < items.length && amount > 0; i++) {
                if (items[i] != null && items[i].isSimilar(add[n])) {
                    int put = Math.max(0, Math.min(amount, 64 - items[i].getAmount()));
                    items[i].setAmount(items[i].getAmount() + put);
                    amount -= put;
                }
            }
            for (int i = 0; i < items.length && amount > 0; i++) {
                if (items[i] == null) {
                    items[i] = add[n].clone();
                    items[i].setAmount(Math.min(amount, 64));
                    amount -= items[i].getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = add[n].clone();
                rest.setAmount(amount);
                left.put(n, rest);
            }
        }
        return left;
    }

    /** Removes every stack equal to the item, amount included. */
    public void remove(ItemStack item) {
        for (int i = 0; i < items.length; i++) {
            if (item.equals(items[i])) {
                items[i] = null;
            }
        }
    }
}
