package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for a human: inventory, the inventory open on screen and game mode. */
public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;
    private GameMode gameMode = GameMode.SURVIVAL;

    public HumanEntity(Location location) {
        super(EntityType.PLAYER, location);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Prints what the player now sees: the title and each filled slot. */
    public void openInventory(Inventory opened) {
        openInventory = opened;
        Bukkit.getServer().print("[screen of " + getName() + "] " + opened.getTitle());
        for (int i = 0; i < opened.getSize(); i++) {
            if (opened.getItem(i) != null) {
                Bukkit.getServer().print("slot " + i + ": " + opened.getItem(i));
            }
        }
    }

    /** The inventory open on screen, or null when only the player's own is. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void closeInventory() {
        openInventory = null;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }
}
