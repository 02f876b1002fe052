package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Stand-in for a chest's state, holding the chest's live inventory. */
public class Chest extends BlockState implements InventoryHolder {
    private final Inventory inventory;

    public Chest(Block block, Inventory inventory) {
        super(block, block.getType(), block.getData());
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
