package org.bukkit.inventory;

/** Stand-in for whatever holds an inventory. */
public interface InventoryHolder {
    Inventory getInventory();
}
