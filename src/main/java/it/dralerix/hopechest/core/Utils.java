package it.dralerix.hopechest.core;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Utils
{
    /**
     * What giveCommand did with the item.
     */
    public enum GiveResult
    {
        ITEMGIVEN, FULLINVENTORY, WRONGITEM, PLAYEROFFLINE;
    }

    /**
     * Writes the jar's default file of the same name when the file is absent, then loads it.
     */
    public static FileConfiguration fileStartup(JavaPlugin pl, File file) throws IOException, InvalidConfigurationException
    {
        if(!file.exists())
            pl.saveResource(file.getName(), false);

        FileConfiguration c = new YamlConfiguration();
        c.load(file);
        return c;
    }

    public static String color(String string)
    {
        return Language.color(string);
    }

    public static List<String> colorList(List<String> list)
    {
        return list.stream().map(Utils::color).collect(Collectors.toList());
    }

    /**
     * Splits on the separator taken literally, so "world.12.-3" by "." gives world, 12 and -3.
     */
    public static List<String> split(String string, String separator)
    {
        return Arrays.asList(string.split(Pattern.quote(separator)));
    }

    public static String join(String separator, Object... values)
    {
        return Arrays.stream(values).map(String::valueOf).collect(Collectors.joining(separator));
    }

    public static String chunkToString(Chunk c)
    {
        return join(";", c.getWorld().getName(), c.getX(), c.getZ());
    }

    /**
     * The item in the main hand, or null for an empty hand.
     */
    public static ItemStack getHand(Player p)
    {
        ItemStack hand = p.getInventory().getItemInMainHand();
        return hand == null || hand.getType() == Material.AIR ? null : hand;
    }

    /**
     * An item of the material with the section's name and lore, colored.
     */
    public static ItemStack getItemByPath(Material material, ConfigurationSection path)
    {
        return new ItemBuilder(material).setName(color(path.getString("name"))).setLore(colorList(path.getStringList("lore"))).build();
    }

    /**
     * Replaces the variable in the item's name and lore; the item itself is changed and returned.
     */
    public static ItemStack parseItemVariable(ItemStack item, String variable, String value)
    {
        ItemMeta meta = item.getItemMeta();
        if(meta.hasDisplayName())
            meta.setDisplayName(meta.getDisplayName().replace(variable, value));
        if(meta.hasLore())
            meta.setLore(meta.getLore().stream().map(line -> line.replace(variable, value)).collect(Collectors.toList()));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * True when all of the item fits; otherwise what is left is dropped at the location.
     */
    public static boolean giveAndDropItem(Inventory inventory, ItemStack item, Location location)
    {
        Collection<ItemStack> left = inventory.addItem(item).values();
        left.forEach(rest -> location.getWorld().dropItem(location, rest));
        return left.isEmpty();
    }

    /**
     * Gives a copy of the item, amount 1 unless given, so the item itself keeps its amount. A full
     * inventory gets nothing and the copy is dropped at the player.
     */
    public static GiveResult giveCommand(Player p, ItemStack item, String amount)
    {
        if(p == null)
            return GiveResult.PLAYEROFFLINE;
        if(item == null)
            return GiveResult.WRONGITEM;

        ItemStack copy = item.clone();
        copy.setAmount(amount == null ? 1 : Integer.parseInt(amount));
        if(isInventoryFull(p.getInventory(), copy, copy.getAmount()))
        {
            p.getWorld().dropItem(p.getLocation(), copy);
            return GiveResult.FULLINVENTORY;
        }

        giveAndDropItem(p.getInventory(), copy, p.getLocation());
        return GiveResult.ITEMGIVEN;
    }

    /**
     * True when the server's version starts with one of the given versions.
     */
    public static boolean bukkitVersion(String... versions)
    {
        return Arrays.stream(versions).anyMatch(Bukkit.getBukkitVersion()::startsWith);
    }

    /**
     * True with the given chance in percent.
     */
    public static boolean getPercentageResult(int percentage)
    {
        return ThreadLocalRandom.current().nextInt(100) < percentage;
    }

    /**
     * With no empty slot, the item fits only if one matching stack can take the whole amount
     * within 64.
     */
    public static Boolean isInventoryFull(Inventory inventory, ItemStack item, Integer amount)
    {
        if(inventory.firstEmpty() == -1)
        {
            for(ItemStack content : inventory.getStorageContents())
            {
                if(content.isSimilar(item))
                {
                    if(content.getAmount() + amount <= 64)
                    {
                        return false;
                    }
                }
            }

            return true;
        }
        else
        {
            // Rounded up: amount 130 needs 3 empty slots; below 64 it needs the 1 empty slot there
            // is, so never full.
            return emptySlot(inventory) < (amount + 63) / 64;
        }
    }
    
    public static Integer emptySlot(Inventory inv)
    {
        Integer amount = 0;
        
        for(ItemStack item : inv.getStorageContents())
            if(item == null)
                amount++;
        
        return amount;
    }
}
