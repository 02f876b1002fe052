/*
 * Builds the conversion menus and turns held chests into the item behind a clicked icon. parse
 * reads the settings; then add is called once per Enums.Type to build that type's inventory from a
 * GUI source's icon map and to record its icon targets, chest material and chest items. The icon
 * targets and chest items are shared across types. A click in one of these menus checks the held
 * item, optionally withdraws the conversion cost through the economy, and converts up to the
 * conversion limit per click. parse must run before add and before any click, since both read
 * config.
 */
package it.dralerix.hopechest;

import it.dralerix.hopechest.core.Dependency;
import it.dralerix.hopechest.core.ItemBuilder;
import it.dralerix.hopechest.core.Language;
import it.dralerix.hopechest.core.SoundManager;
import it.dralerix.hopechest.core.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class SelectGUI implements Listener
{

    /**
     * Null until parse runs.
     */
    private Configuration config;

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onClick(InventoryClickEvent e)
    {
        if (config.containsInventory(e.getInventory()))
        {
            // Every click while one of these menus is open is cancelled, so clicks cannot move the
            // icons.
            e.setCancelled(true);

            // Clicks in the player's own inventory or on an empty slot stop here, after
            // cancelling.
            if (!e.getInventory().equals(e.getClickedInventory()) || e.getCurrentItem().getType() == Material.AIR)
            {
                return;
            }

            Enums.Type t = config.getTypeByInventory(e.getInventory());

            ItemStack hand = Utils.getHand((Player) e.getWhoClicked());

            // The hand is checked in order: missing, named when naming is not allowed, then
            // accepted if a one-item copy equals a registered chest item or, when
            // onlyAlreadyAssigned is false, if its material is this menu type's chest material.
            if (hand == null)
            {
                Language.sendMessage(e.getWhoClicked(), "wrongItem");
            } else if (config.getCanBeNamed() == false && hand.hasItemMeta() && hand.getItemMeta().hasDisplayName())
            {
                Language.sendMessage(e.getWhoClicked(), "alreadyNamed");
            } else if (chest.contains(new ItemBuilder(hand.clone()).setAmount(1).build()) ||
                    (config.getAlreadyAssigned() == false && hand.getType() == config.getType(t)))
            {
                // With cost on, the type's cost is withdrawn once per click whatever amount is
                // converted, and a failed transaction ends the conversion.
                if (config.getCostEnabled() && !Dependency.getEco().withdrawPlayer((Player) e.getWhoClicked(), config.getCost(t)).transactionSuccess())
                {
                    Language.sendMessage(e.getWhoClicked(), "notEnoughMoney");
                } else
                {
                    // The clicked icon is looked up in guiItem for its target; the copy's amount
                    // is the smaller of the hand and conversionLimit, e.g. limit 16 with 40 held
                    // gives 16, and with 10 held gives 10.
                    ItemStack item = guiItem.get(e.getCurrentItem()).clone();
                    item.setAmount(hand.getAmount() >= config.getConversionLimit() ? config.getConversionLimit() : hand.getAmount());
                    // If the whole hand fits, its meta is swapped in place, keeping its material
                    // and amount: 10 held with limit 16 converts all 10.
                    if (hand.getAmount() <= item.getAmount())
                    {
                        hand.setItemMeta(item.getItemMeta());
                        Language.sendParsedMessage(e.getWhoClicked(), "onConversion", "%item%", hand.getItemMeta().hasDisplayName() ? hand.getItemMeta().getDisplayName() :
                            hand.getType().name().toLowerCase());
                    } else if (Utils.giveAndDropItem(e.getWhoClicked().getInventory(), item, e.getWhoClicked().getLocation()))
                    {
                        // Otherwise the converted part is handed out through giveAndDropItem and
                        // the hand shrinks by it: 40 held with limit 16 gives 16 and leaves 24.
                        Language.sendParsedMessage(e.getWhoClicked(), "onConversion", "%item%", item.getItemMeta().hasDisplayName() ? item.getItemMeta().getDisplayName() :
                            item.getType().name().toLowerCase());
                        hand.setAmount(hand.getAmount() - item.getAmount());
                    } else
                    {
                        // A false result from giveAndDropItem sends the itemOnGround message
                        // instead; the hand shrinks the same way.
                        Language.sendParsedMessage(e.getWhoClicked(), "itemOnGround", "%item%", item.getItemMeta().getDisplayName());

                        hand.setAmount(hand.getAmount() - item.getAmount());
                    }

                    // The sound plays after any conversion that got past the cost check.
                    config.playSound((Player) e.getWhoClicked());
                }
            } else
            {
                Language.sendMessage(e.getWhoClicked(), "wrongItem");
            }

            // The menu closes after every click that reached the checks, whatever the outcome.
            e.getWhoClicked().closeInventory();
        }
    }

    public SelectGUI parse(FileConfiguration c)
    {
        // Both costs stay 0 unless Vault is present and conversionCost is on.
        double cropCost = 0d, mobCost = 0d;
        if (Dependency.isVaultEnabled() && c.getBoolean("conversionCost"))
        {
            cropCost = c.getDouble("cropCost");
            mobCost = c.getDouble("mobCost");
        }

        // The sound is optional and null when the key is missing; onlyAlreadyAssigned feeds the
        // plain-chest rule in onClick.
        config = new Configuration(c.getInt("conversionLimit"), c.getBoolean("onlyAlreadyAssigned"), c.getBoolean("conversionCost"), mobCost, cropCost,
                c.getBoolean("canNamedChestBeConverted"), c.contains("sound") ? new SoundManager(c.getString("sound")) : null);

        config.setInventoryName(Enums.Type.MOB, Utils.color(c.getString("mobInventoryName")));
        config.setInventoryName(Enums.Type.CROP, Utils.color(c.getString("cropInventoryName")));

        return this;
    }

    /**
     * Maps each menu icon to its conversion result, merged from every add call; an icon shared by
     * two types keeps the last target.
     */
    private final Map<ItemStack, ItemStack> guiItem = new HashMap<>();
    /**
     * Every chest item from every added source, compared at amount one in onClick.
     */
    private final Set<ItemStack> chest = new HashSet<>();

    public void add(Enums.Type t, Interfaces.GUI gui)
    {
        // Slots are rounded up to whole rows, with a spare row on exact multiples, e.g. 0 icons
        // give 9, 9 give 18, 20 give 27; the title's %cost% is filled only for a non-zero cost.
        Inventory i = Bukkit.createInventory(null, (gui.getGuiMap().size() / 9 + 1) * 9, config.getCost(t).doubleValue() == 0d ? config.getInventoryName(t) :
                config.getInventoryName(t).replace("%cost%", config.getCost(t).toString()));
        // Icons fill the inventory in the source map's iteration order.
        i.addItem(gui.getGuiMap().keySet().toArray(new ItemStack[gui.getGuiMap().size()]));

        guiItem.putAll(gui.getGuiMap());

        config.addInventory(t, i);
        // Each type keeps its source's chest material for the plain-chest check in onClick.
        config.setType(t, gui.getType());
        chest.addAll(gui.getChests());
    }

    public Inventory getInventory(Enums.Type t)
    {
        return config.getInventory(t);
    }

    /**
     * Per-type settings and the inventories built by add, keyed by Enums.Type.
     */
    private class Configuration
    {

        private final int conversionLimit;
        private final boolean alreadyAssigned;
        private final boolean costEnabled;
        /**
         * Holds the MOB and CROP costs, both set by the constructor.
         */
        private final Map<Enums.Type, Double> cost = new HashMap<>();
        private final boolean canBeNamed;
        private final SoundManager sound;

        public Configuration(int conversionLimit, boolean alreadyAssigned, boolean costEnabled, double mobCost, double cropCost, boolean canBeNamed, SoundManager sound)
        {
            this.conversionLimit = conversionLimit;
            this.alreadyAssigned = alreadyAssigned;
            this.cost.put(Enums.Type.MOB, mobCost);
            this.cost.put(Enums.Type.CROP, cropCost);
            this.costEnabled = costEnabled;
            this.canBeNamed = canBeNamed;
            this.sound = sound;
        }

        private final Map<Enums.Type, String> invName = new HashMap<>();

        public String getInventoryName(Enums.Type t)
        {
            return invName.get(t);
        }

        public void setInventoryName(Enums.Type t, String name)
        {
            invName.put(t, name);
        }

        private final Map<Enums.Type, Inventory> invs = new HashMap<>();

        public void addInventory(Enums.Type t, Inventory i)
        {
            invs.put(t, i);
        }

        public boolean containsInventory(Inventory i)
        {
            // Compared with equals against every stored inventory.
            return invs.containsValue(i);
        }

        public Inventory getInventory(Enums.Type t)
        {
            return invs.get(t);
        }

        public Enums.Type getTypeByInventory(Inventory i)
        {
            // Linear search that returns null when no stored inventory matches; onClick avoids
            // that case by checking containsInventory first.
            return invs.entrySet().stream().filter(entry -> entry.getValue().equals(i)).map(entry -> entry.getKey()).findFirst().orElse(null);
        }

        private final Map<Enums.Type, Material> type = new HashMap<>();

        public void setType(Enums.Type t, Material material)
        {
            type.put(t, material);
        }

        public Material getType(Enums.Type t)
        {
            return type.get(t);
        }

        public boolean getCanBeNamed()
        {
            return canBeNamed;
        }

        public int getConversionLimit()
        {
            return conversionLimit;
        }

        public boolean getAlreadyAssigned()
        {
            return alreadyAssigned;
        }

        public boolean getCostEnabled()
        {
            return costEnabled;
        }

        /**
         * Boxed so add can compare and print it; MOB and CROP always have an entry.
         */
        public Double getCost(Enums.Type t)
        {
            return cost.get(t);
        }

        public void playSound(Player p)
        {
            // With no sound configured, sound is null and nothing plays.
            if (sound != null)
            {
                sound.playPlayer(p);
            }
        }

    }

}
