/*
 * Contracts for chest types. GUI supplies the items and material for a selection menu, and
 * BaseChest loads a chest type from a config and exposes its items by name.
 */
package it.dralerix.hopechest;

import java.util.Collection;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class Interfaces
{
    public interface GUI
    {
        public abstract Map<ItemStack, ItemStack> getGuiMap();
        public abstract Material getType();
        public abstract Collection<ItemStack> getChests();
    }
    
    public interface BaseChest
    {
        public abstract BaseChest parse(FileConfiguration c);
        public abstract Map<String, ItemStack> getItemByNameMap();
    }
}
