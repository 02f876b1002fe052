package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Stand-in: a player clicks a slot while an inventory is open on screen. */
public class InventoryClickEvent extends CancellableEvent {
    private final HumanEntity who;
    private final Inventory top;
    private final Inventory clicked;
    private final int slot;

    public InventoryClickEvent(HumanEntity who, Inventory top, Inventory clicked, int slot) {
        this.who = who;
        this.top = top;
        this.clicked = clicked;
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    /** The inventory open on screen. */
    public Inventory getInventory() {
        return top;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    /** The clicked slot's stack, AIR when it is empty. */
    public ItemStack getCurrentItem() {
        ItemStack item = clicked.getItem(slot);
        return item != null ? item : new ItemStack(Material.AIR, 0);
    }
}
