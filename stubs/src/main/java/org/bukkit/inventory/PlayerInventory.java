package org.bukkit.inventory;

import org.bukkit.Material;

/** Stand-in for a player's 36 slots, the first nine being the hotbar. */
public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory() {
        super(36, "Inventory");
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("hotbar slots are 0 to 8");
        }
        heldItemSlot = slot;
    }

    /** The held stack itself, or AIR for an empty hand. */
    public ItemStack getItemInMainHand() {
        ItemStack held = getItem(heldItemSlot);
        return held != null ? held : new ItemStack(Material.AIR, 0);
    }
}
