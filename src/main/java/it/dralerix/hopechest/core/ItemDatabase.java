package it.dralerix.hopechest.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * Items by key and keys by item. Several items may share one key (heads of equal cost); the item
 * added last is the one getItem gives.
 */
public class ItemDatabase
{
    private final Map<Object, ItemStack> items = new LinkedHashMap<>();
    private final Map<ItemStack, Object> keys = new HashMap<>();

    public void addItem(Object key, ItemStack item)
    {
        items.put(key, item);
        keys.put(item, key);
    }

    /**
     * Finds the key whatever the amount: the item's amount is set to 1, so pass a clone.
     */
    public Object getKey(ItemStack item)
    {
        item.setAmount(1);
        return keys.get(item);
    }

    public ItemStack getItem(Object key)
    {
        return items.get(key);
    }

    /**
     * Key names, for example "ALL" or "CACTUS", to their items.
     */
    public Map<String, ItemStack> getStringKeyMap()
    {
        Map<String, ItemStack> map = new LinkedHashMap<>();
        items.forEach((key, item) -> map.put(key.toString(), item));
        return map;
    }

    public Map<Object, ItemStack> getKeyMap()
    {
        return items;
    }
}
