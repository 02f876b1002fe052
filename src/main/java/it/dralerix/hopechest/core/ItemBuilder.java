/*
 * Setters return the builder for chaining and act at once on the held stack, so build can be
 * called any number of times and always gives that same stack.
 */
package it.dralerix.hopechest.core;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Changes the stack it is given, or a new one of the material, and hands it back with build().
 */
public class ItemBuilder
{
    private final ItemStack item;

    public ItemBuilder(ItemStack item)
    {
        this.item = item;
    }

    public ItemBuilder(Material material)
    {
        this(new ItemStack(material));
    }

    public ItemBuilder setAmount(int amount)
    {
        item.setAmount(amount);
        return this;
    }

    public ItemBuilder setData(short data)
    {
        // Writes the stack's durability, the data value that picks variants such as the head type
        // of a SKULL_ITEM.
        item.setDurability(data);
        return this;
    }

    public ItemBuilder setName(String name)
    {
        // getItemMeta hands out a copy, so every meta setter here writes it back with setItemMeta,
        // or the change would be lost.
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setLore(List<String> lore)
    {
        ItemMeta meta = item.getItemMeta();
        meta.setLore(lore);
        item.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setSkullOwner(String owner)
    {
        // Throws ClassCastException when the stack's meta is not a SkullMeta, so call it only on
        // skull items.
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        meta.setOwner(owner);
        item.setItemMeta(meta);
        return this;
    }

    public ItemStack build()
    {
        return item;
    }
}
