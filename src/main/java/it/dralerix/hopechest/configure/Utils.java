package it.dralerix.hopechest.configure;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Utils
{
    /**
     * With no empty slot, the item fits only if one matching stack can take the whole amount
     * within 64.
     */
    public Boolean isInventoryFull(Inventory inventory, ItemStack item, Integer amount)
    {
        Integer tAmount = amount;

        if(inventory.firstEmpty() == -1)
        {
            for(ItemStack content : inventory.getStorageContents())
            {
                if(content.isSimilar(item))
                {
                    if(content.getAmount() + tAmount <= 64)
                    {
                        return false;
                    }
                }
            }

            return true;
        }
        else
        {
            // Integer division: amount 130 needs 130 / 64 = 2 empty slots; below 64 this is 0, so
            // never full.
            return emptySlot(inventory) < tAmount / 64;
        }
    }
    
    public Integer emptySlot(Inventory inv)
    {
        Integer amount = 0;
        
        for(ItemStack item : inv.getStorageContents())
            if(item == null)
                amount++;
        
        return amount;
    }
}
