/*
 * Sells skull items for money. A right-click in the air with a priced head removes every matching
 * stack from the player's inventory. It then pays the head's cost times the total count through
 * the economy hook.
 */
package it.dralerix.hopechest;

import it.dralerix.hopechest.core.Dependency;
import it.dralerix.hopechest.core.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class HeadHandler implements Listener
{
    
    /**
     * ignoreCancelled=false lets the sale run even when an earlier handler has already cancelled
     * this interaction.
     */
    @EventHandler(ignoreCancelled=false,priority = EventPriority.HIGHEST)
    private void onHeadInteract(PlayerInteractEvent e)
    {
        if(e.getItem()==null || e.getItem().getType()!=Material.SKULL_ITEM || e.getAction()!=Action.RIGHT_CLICK_AIR)
            return;
        
        Double value = HeadDatabase.getCost(e.getItem());
        // A head with no registered cost cannot be sold, so the click is left untouched.
        if(Objects.isNull(value))
            return;      
        
        Integer amount = 0;
        List<ItemStack> sold = new ArrayList<>();
        // Empty slots are null in getContents, hence the null filter. isSimilar ignores stack
        // size, so stacks of the same head match whatever their amount.
        Iterator<ItemStack> items = Arrays.stream(e.getPlayer().getInventory().getContents()).filter(Objects::nonNull).filter(invItem->invItem.isSimilar(e.getItem())).iterator();
        while(items.hasNext())
        {
            ItemStack item = items.next();
            amount += item.getAmount();
            sold.add(item);
            e.getPlayer().getInventory().remove(item);
        }
        
        e.setCancelled(true);
        // For example, a cost of 2.5 with stacks of 64 and 10 gives amount 74 and a payout of
        // 185.0.
        value = value*amount.doubleValue();
        // The heads are removed before the deposit; the message is sent only when the deposit
        // succeeds, and a failed deposit gives the heads back.
        if(Dependency.getEco().depositPlayer(e.getPlayer(), value).transactionSuccess())
        {
           e.getPlayer().sendMessage(Language.getString("onHeadSell").replace("%amount%", amount.toString()).replace("%total%", value.toString())); 
        }
        else
        {
            e.getPlayer().getInventory().addItem(sold.toArray(new ItemStack[0]));
        }
    }
}
