/*
 * Executor for the chest command. HopeChest calls add once for each enabled chest type; add merges
 * that type's items by name into one lookup map and records a listing line. onCommand then routes
 * the reload, mob, crop, list, give and giveall subcommands, checking permissions and whether the
 * type was added. give and giveall resolve item names in the merged map and report the outcome
 * through giveItem.
 */
package it.dralerix.hopechest;

import it.dralerix.hopechest.Enums.Type;
import it.dralerix.hopechest.Interfaces.BaseChest;
import it.dralerix.hopechest.core.CommandUtils;
import it.dralerix.hopechest.core.Language;
import it.dralerix.hopechest.core.Permission;
import it.dralerix.hopechest.core.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class MainCommand implements CommandExecutor
{
    private final JavaPlugin pl;
    private final HopeChest hc;
    private final SelectGUI GUI;
    public MainCommand(JavaPlugin pl, HopeChest hc, SelectGUI GUI)
    {
        this.pl=pl;
        this.hc=hc;
        this.GUI=GUI;
    }
    
    /**
     * Merged item lookup across all added types; a later add overwrites an earlier entry with the
     * same name. give looks names up uppercased, so only uppercase keys can be reached.
     */
    private final Map<String,ItemStack> chest = new HashMap<>();
    /**
     * Holds one preformatted listing line per added type. Its keys also tell the mob and crop
     * subcommands whether that type is enabled.
     */
    private final Map<Type,String> types = new HashMap<>();
    
    public void add(BaseChest bs,Type t)
    {
        // The map is copied so that removing the all entry leaves the chest's own map untouched.
        Map<String,ItemStack> copy = new HashMap<>(bs.getItemByNameMap());
        Entry<String, ItemStack> removed=null; 
        Iterator<Entry<String, ItemStack>> entries = copy.entrySet().iterator(); 
        while(entries.hasNext())
        {
            if((removed=entries.next()).getKey().equalsIgnoreCase("all"))
            {
                entries.remove();
                break;
            }
        }
        
        // The all item is re-added under a per-type key, so the crop and mob entries do not
        // collide in the shared map.
        if(bs instanceof Crop) copy.put("CROPALL", removed.getValue());
        else if(bs instanceof Mob) copy.put("MOBALL", removed.getValue());
        // For keys WHEAT and CROPALL this stores a gray "CROP: " prefix followed by "wheat,
        // cropall" in green, in the HashMap's iteration order.
        types.put(t, ChatColor.GRAY+""+t.name()+": "+ChatColor.GREEN+""+copy.keySet().stream().map(String::toLowerCase).collect(Collectors.joining(", ")));
        chest.putAll(copy);
    }
    
    @Override
    public boolean onCommand(CommandSender cs, Command command, String label, String[] args)
    {
        if(args.length==0)
        {
            // Only players get the crop and mob help lines, since those subcommands open
            // inventories.
            if(cs instanceof Player)
            {
                Language.sendWithPermission(cs, "cropCommand", Permission.command_crop);
                Language.sendWithPermission(cs, "mobCommand", Permission.command_mob);
            }
            
            return Language.sendMultipleMessageWithPermission(cs, Permission.command_admin, "listCommand", "giveCommand", 
                    "giveallCommand", "reloadCommand");
        }
        
        switch(args[0].toLowerCase())
        {
            case "reload":
                // When the permission check fails, orElseGet returns true. Otherwise the reload
                // runs and the result of sending the reload message is returned.
                return Optional.of(CommandUtils.hasPermission(cs, Permission.command_admin)).filter(b->b.equals(true)).flatMap(b->
                {
                    try{ hc.cLoad(true); }catch(IOException | InvalidConfigurationException ex){ ex.printStackTrace(); }
                    return Optional.of(Language.sendMessage(cs, "reload"));
                }).orElseGet(()->true);
            case "mob":
                // containsKey confirms the mob chest was added, and && short-circuits, so the cast
                // below only happens once isPlayer has passed. A failed check returns true.
                return Optional.of(types.containsKey(Type.MOB) && CommandUtils.isPlayer(cs) && CommandUtils.hasPermission(cs, Permission.command_mob))
                        .filter(b->b.equals(true)).flatMap(b->
                {
                    ((Player)cs).openInventory(GUI.getInventory(Type.MOB));
                    return Optional.of(b);
                }).orElseGet(()->true);
            case "crop":
                return Optional.of(types.containsKey(Type.CROP) && CommandUtils.isPlayer(cs) && CommandUtils.hasPermission(cs, Permission.command_crop)).
                        filter(b->b.equals(true)).flatMap(b->
                {
                    ((Player)cs).openInventory(GUI.getInventory(Type.CROP));
                    return Optional.of(b);
                }).orElseGet(()->true);
            case "list":
                return Optional.of(CommandUtils.hasPermission(cs, Permission.command_admin)).filter(b->b.equals(true)).flatMap(b->
                {
                    types.values().forEach((s) -> cs.sendMessage(s));
                    return Optional.of(b);
                }).orElseGet(()->true);
            case "give":
                // Usage is give <name> <player> [amount]; for example, give wheat <player> 5 looks
                // up WHEAT and passes amount "5".
                if(args.length<3) return Language.sendMessage(cs,"giveCommand");
                if(!CommandUtils.hasPermission(cs,Permission.command_admin)) return true;
                giveItem(cs,Bukkit.getPlayer(args[2]),chest.get(args[1].toUpperCase()),args.length==4 ? args[3] : null);
            break;
            case "giveall":
                if(args.length<2) return Language.sendMessage(cs,"giveallCommand");
                if(!CommandUtils.hasPermission(cs,Permission.command_admin)) return true;

                // Usage is giveall <name> [amount]. The same item and amount go to every online
                // player, and any error is reported to the sender once per affected player.
                Bukkit.getOnlinePlayers().forEach(p -> giveItem(cs,p,chest.get(args[1].toUpperCase()),args.length==3 ? args[2] : null)); 
            break;
        }
        // Unknown subcommands also end here and return true without sending any message.
        return true;
    }
    
    /**
     * Success messages go to the receiving player and errors go to the sender. %amount% is the
     * amount argument, 1 when none is given.
     */
    private void giveItem(CommandSender cs, Player p, ItemStack item, String amount)
    {
        // The outcome of Utils.giveCommand alone picks the message. The item's display name is
        // read only for ITEMGIVEN and FULLINVENTORY.
        switch(Utils.giveCommand(p,item,amount))
        {
            case ITEMGIVEN:
                p.sendMessage(Language.getString("whenReceivedItem").replace("%item%", item.getItemMeta().getDisplayName()).replace("%amount%", amount == null ? "1" : amount));
            break;
            case FULLINVENTORY:
                Language.sendParsedMessage(p, "itemOnGround", "%item%",item.getItemMeta().getDisplayName());
            break;
            case WRONGITEM:
                Language.sendMessage(cs, "wrongItem");
            break;
            case PLAYEROFFLINE:
                Language.sendMessage(cs, "playerNotFound");
            break;
        }
    }
}
