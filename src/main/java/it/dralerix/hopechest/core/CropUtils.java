/*
 * Static helpers for harvesting crops: isBlockCrops decides whether a block is fully grown,
 * convertBlockToDrop rolls a random drop set for its type, and addItemsToChests passes drops to
 * ChunkDatabase for the block's chunk and spills into the world whatever comes back changed.
 */
package it.dralerix.hopechest.core;

import it.dralerix.hopechest.ChunkDatabase;
import it.dralerix.hopechest.Crop;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.CropState;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NetherWartsState;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.CocoaPlant;
import org.bukkit.material.Crops;
import org.bukkit.material.Dye;
import org.bukkit.material.NetherWarts;

public class CropUtils
{
    /**
     * Returns true only for ripe growth: nether warts at RIPE, cocoa at LARGE size and other Crops
     * data at CropState.RIPE; every other block gives false. Cocoa is matched by block type rather
     * than by data class, and the wart test runs first.
     */
    public static boolean isBlockCrops(Block block)
    {
        if(block.getState().getData() instanceof NetherWarts)
        {
            return ((NetherWarts)block.getState().getData()).getState().equals(NetherWartsState.RIPE);
        }
        else if(block.getType() == Material.COCOA)
        {
            return ((CocoaPlant) block.getState().getData()).getSize().equals(CocoaPlant.CocoaPlantSize.LARGE);
        }
        else if(block.getState().getData() instanceof Crops)
        {
            return ((Crops)block.getState().getData()).getState().equals(CropState.RIPE);
        }
        return false;
    }

    /**
     * Wraps the single stack in a one-element list so it goes through the collection overload
     * below.
     */
    public static boolean addItemsToChests(Location location, ItemStack drop, Crop.FarmEnum ... farm)
    {
        return addItemsToChests(location, Arrays.asList(drop), farm);
    }

    /**
     * When ChunkDatabase.addCropDrops returns a collection equal to the input, nothing is dropped
     * and false is returned. Otherwise each returned stack is dropped at the location and true is
     * returned, so an empty result for non-empty input gives true with nothing dropped.
     */
    public static boolean addItemsToChests(Location location, Collection<ItemStack> drops, Crop.FarmEnum ... farm)
    {
        Collection<ItemStack> newDrops = ChunkDatabase.addCropDrops(location.getChunk(), drops, farm);
        if(newDrops.equals(drops))
            return false;

        newDrops.forEach(item -> location.getWorld().dropItem(location, item));
        return true;
    }

    /**
     * Unlisted block types give an empty set, and cocoa ignores looting. Upper bounds of nextInt
     * are exclusive: with looting 0, wheat gives 0 to 3 seeds, and with looting 2, potatoes give 1
     * to 6. Looting is unboxed only in the branches that use it, where null throws
     * NullPointerException.
     */
    public static Set<ItemStack> convertBlockToDrop(Block block, Integer looting)
    {
        Set<ItemStack> dropSet = new HashSet<>();
        switch(block.getType())
        {
            case CROPS:
                dropSet.addAll(Arrays.asList(new ItemStack(Material.WHEAT),
                    new ItemStack(Material.SEEDS, ThreadLocalRandom.current().nextInt(0, 4 + looting))));
                break;
            case COCOA:
                dropSet.add(new Dye(DyeColor.BROWN).toItemStack(ThreadLocalRandom.current().nextInt(2, 4)));
                break;
            case POTATO:
                if(Utils.getPercentageResult(2)) dropSet.add(new ItemStack(Material.POISONOUS_POTATO));
                dropSet.add(new ItemStack(Material.POTATO_ITEM, ThreadLocalRandom.current().nextInt(1, 5 + looting)));
                break;
            case CARROT:
                dropSet.add(new ItemStack(Material.CARROT_ITEM, ThreadLocalRandom.current().nextInt(1, 5 + looting)));
                break;
            case NETHER_WARTS:
                dropSet.add(new ItemStack(Material.NETHER_STALK, ThreadLocalRandom.current().nextInt(2, 5 + looting)));
                break;
            case BEETROOT_BLOCK:
                dropSet.addAll(Arrays.asList(new ItemStack(Material.BEETROOT),new ItemStack(Material.BEETROOT_SEEDS, ThreadLocalRandom.current().nextInt(4 + looting))));
                break;
        }
        return dropSet;
    }
}
