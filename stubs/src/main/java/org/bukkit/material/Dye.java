package org.bukkit.material;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** Stand-in for a dye: an INK_SACK item whose data is the colour's. */
public class Dye extends MaterialData {
    private final DyeColor color;

    public Dye(DyeColor color) {
        super(Material.INK_SACK);
        this.color = color;
    }

    public ItemStack toItemStack(int amount) {
        return new ItemStack(Material.INK_SACK, amount, color.getDyeData());
    }
}
