/*
 * A static registry that links head items to an optional sell cost and to a creature type, each
 * kept in its own item database.
 */
package it.dralerix.hopechest;

import it.dralerix.hopechest.core.ItemDatabase;
import it.dralerix.hopechest.core.MobUtils.CreatureType;

import org.bukkit.inventory.ItemStack;

public class HeadDatabase
{
    /**
     * Both databases start null, so resetInstance must run before any add or lookup. Calling it
     * again discards every registered head.
     */
    private static ItemDatabase headCost,headType;

    public static void addHead(ItemStack item, Double cost, CreatureType ct)
    {
        // A null cost registers the head under its type only and leaves the cost database without
        // an entry for it.
        if(cost!=null)
            headCost.addItem(cost, item);
        headType.addItem(ct, item);
    }
    
    public static Double getCost(ItemStack head)
    {
        return (Double)headCost.getKey(head.clone());
    }
    
    public static Object getType(ItemStack head)
    {
        return headType.getKey(head.clone());
    }
    
    public static ItemStack getSkullByType(CreatureType ct)
    {
        return headType.getItem(ct);
    }
    
    public static void resetInstance()
    {
        headCost = new ItemDatabase();
        headType = new ItemDatabase();
    }
}
