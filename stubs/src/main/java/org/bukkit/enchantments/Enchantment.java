package org.bukkit.enchantments;

/** Stand-in for Bukkit's enchantments: Fortune, the one HopeChest reads. */
public class Enchantment {
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment();
}
