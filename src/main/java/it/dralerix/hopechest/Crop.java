/*
 * Runs crop-collector chests. Placing the configured chest item registers a chest in ChunkDatabase
 * under the FarmEnum tied to that item, and breaking or blowing it up removes the record. Crop
 * events turn the block into items and hand them to CropUtils.addItemsToChests for chests of the
 * matching FarmEnum or ALL; these events are breaking, growth, a piston pushing sugar cane and
 * water reaching a crop. The block is cancelled or cleared only when the chests accept the items.
 * parse must run before any event, as it sets config and fills the item database and the GUI map
 * that the handlers read.
 */
package it.dralerix.hopechest;

import it.dralerix.hopechest.Interfaces.BaseChest;
import it.dralerix.hopechest.Interfaces.GUI;
import it.dralerix.hopechest.core.CropUtils;
import it.dralerix.hopechest.core.ItemBuilder;
import it.dralerix.hopechest.core.ItemDatabase;
import it.dralerix.hopechest.core.Language;
import it.dralerix.hopechest.core.Utils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;

public class Crop implements Listener, GUI, BaseChest
{
    /**
     * The four horizontal neighbours, used for the double-chest check on placement and for the
     * cactus neighbour test in onGrow.
     */
    private final BlockFace[] cardinal = new BlockFace[]
    {
        BlockFace.EAST, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST
    };

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onPlace(BlockPlaceEvent e)
    {
        if (!e.getItemInHand().getType().equals(config.getMaterial())) return;
        // The FarmEnum that id maps the held item to. When the lookup yields null, the block may
        // still be placed but is never registered.
        FarmEnum fe = (FarmEnum) id.getKey(e.getItemInHand().clone());
        // Because of ignoreCancelled, the event arrives uncancelled, so writing false here cannot
        // undo another plugin's cancel. It cancels when doubling is off and a horizontal neighbour
        // is already a crop chest, or a crop chest would join a chest of its material.
        e.setCancelled(e.getBlockPlaced().getState() instanceof Chest && !config.getCanBeDoubled() &&
                Stream.of(cardinal).map(face -> e.getBlockPlaced().getRelative(face)).filter(b -> b.getState() instanceof Chest).anyMatch(b -> ChunkDatabase.isCropChest(b) || !Objects.isNull(fe) && b.getType() == config.getMaterial()));

        if (!Objects.isNull(fe) && !e.isCancelled())
        {
            // A limit of -1 means no per-chunk limit
            if (config.getChunkLimit() != -1 && ChunkDatabase.getCropChestQuantity(e.getBlockPlaced().getChunk()) >= config.getChunkLimit())
            {
                // The cancel flag is whatever Language.sendMessage returns.
                e.setCancelled(Language.sendMessage(e.getPlayer(), "chunkLimit"));
            }
            else
            {
                // Registers the chest under the placing player's UUID and current name.
                ChunkDatabase.addCropChest(e.getPlayer().getUniqueId(), e.getPlayer().getName(), e.getBlockPlaced(), fe);
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onBlockBreak(BlockBreakEvent e)
    {
        // The held item's Fortune level, or 0 with an empty hand, goes into the drop conversion.
        // If chests of type CROP or ALL accept the drops, the break is cancelled and the block is
        // set to air, so the crop leaves without its normal drops.
        if (CropUtils.isBlockCrops(e.getBlock()) && CropUtils.addItemsToChests(e.getBlock().getLocation(),
                CropUtils.convertBlockToDrop(e.getBlock(), Utils.getHand(e.getPlayer()) != null ? Utils.getHand(e.getPlayer()).getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS) : 0), FarmEnum.CROP, FarmEnum.ALL
        ))
        {
            e.setCancelled(true);
            e.getBlock().setType(Material.AIR);
        }
        else if (e.getBlock().getType() == config.getMaterial() && ChunkDatabase.isCropChest(e.getBlock()))
        {
            // The chest is unregistered before the creative check, so the record goes away in
            // every game mode. In creative the event then goes on as a plain break, with no chest
            // item dropped.
            FarmEnum fe = ChunkDatabase.removeCropChest(e.getBlock());
            if (e.getPlayer().getGameMode() == GameMode.CREATIVE) return;

            Language.sendParsedMessage(e.getPlayer(), "onBlockBreak", "%type%", "Crop");
            // Drops the item tied to the chest's FarmEnum, then clears the block and cancels the
            // event so the plain chest is not dropped as well.
            e.getBlock().getWorld().dropItem(e.getBlock().getLocation(), id.getItem(fe));
            e.getBlock().setType(Material.AIR);

            e.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onExplode(EntityExplodeEvent e)
    {
        // Only unregisters the caught crop chests; the explosion's block list is left as it is.
        e.blockList().stream().filter(b -> b.getType() == config.getMaterial()).filter(b -> ChunkDatabase.isCropChest(b)).forEach(b ->
                ChunkDatabase.removeCropChest(b)
        );
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onGrow(BlockGrowEvent e)
    {
        FarmEnum farm;
        // The type of the grown block picks the FarmEnum; growth of any other block returns before
        // the chests are tried.
        switch (e.getNewState().getType())
        {
            case CACTUS:
                e.setCancelled(!config.getCactusBreakAnyway());
                if (Stream.of(cardinal).map(e.getBlock()::getRelative).allMatch(Block::isEmpty)) return; //If the surround dont have any block, we return. If we returnt before, these will not be calculated.
                farm = FarmEnum.CACTUS;
                break;
            case MELON_BLOCK:
                e.setCancelled(!config.getMelonGrowAnyway());
                farm = FarmEnum.MELON;
                break;
            case PUMPKIN:
                e.setCancelled(!config.getPumpkinGrowAnyway());
                farm = FarmEnum.PUMPKIN;
                break;
            case SUGAR_CANE_BLOCK:
                e.setCancelled(!config.getSugarcaneGrowAnyway());
                farm = FarmEnum.SUGARCANE;
                break;
            default:
                return;
        }
        // Cancelling when the chests took the item keeps the grown block out of the world;
        // otherwise the setting above decides. nextInt(3, 7) gives 3 to 6 melon slices.
        if (CropUtils.addItemsToChests(e.getBlock().getLocation(), new ItemStack(farm.getMaterial(), farm == FarmEnum.MELON ? ThreadLocalRandom.current().nextInt(3, 7) : 1), farm, FarmEnum.ALL))
        {
            e.setCancelled(true);
        }
    }

    /**
     * Reused across piston events and cleared at the start of each. It holds the sugar cane column
     * from bottom to top.
     */
    private final LinkedList<Block> air = new LinkedList<>();

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPistonBreak(BlockPistonExtendEvent e)
    {
        // Acts only when the block directly in front of the piston, in its push direction, is
        // sugar cane.
        if (!e.getBlock().getRelative(e.getDirection()).getType().equals(Material.SUGAR_CANE_BLOCK)) return;

        air.clear();
        // Load all the sugarcane block to break.
        Block extend = e.getBlock().getRelative(e.getDirection());
        // Walks upward until a block that is not sugar cane. For example, a column of three gives
        // air.size() of 3 and one stack of 3 sugar cane.
        while (extend.getType().equals(Material.SUGAR_CANE_BLOCK))
        {
            air.add(extend);
            extend = extend.getRelative(BlockFace.UP);
        }

        // Add the drops and if the addition was succesfully, it will clear the blocks
        if (CropUtils.addItemsToChests(e.getBlock().getLocation(), new ItemStack(Material.SUGAR_CANE, air.size()), FarmEnum.PISTONCANE, FarmEnum.ALL))
        {
            // Cancelling keeps the piston from extending, since the cane is cleared by hand below.
            e.setCancelled(true);
            //Descending will remove the "floating" blocks
            air.descendingIterator().forEachRemaining(b -> b.setType(Material.AIR));
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onWaterMove(BlockFromToEvent e)
    {
        // Water uses Fortune level 0. The event is not cancelled, so once the crop block is set to
        // air the flow goes on into it.
        if (CropUtils.isBlockCrops(e.getToBlock()) && CropUtils.addItemsToChests(e.getToBlock().getLocation(), CropUtils.convertBlockToDrop(e.getToBlock(), 0), FarmEnum.WATERCROP, FarmEnum.ALL))
        {
            e.getToBlock().setType(Material.AIR);
        }
    }

    /**
     * Kinds of crop chest. Each constant's material is the icon of its GUI entry in parse, and for
     * CACTUS, MELON, PUMPKIN and SUGARCANE it is also the item that onGrow hands to the chests.
     * ALL chests can receive items from every handler, because each call also passes ALL.
     */
    public enum FarmEnum
    {

        ALL(Material.CHEST),
        CACTUS(Material.CACTUS),
        PISTONCANE(Material.PISTON_BASE),
        SUGARCANE(Material.SUGAR_CANE),
        MELON(Material.MELON),
        PUMPKIN(Material.PUMPKIN),
        WATERCROP(Material.WATER_BUCKET),
        CROP(Material.DIAMOND_HOE);

        private final Material material;

        FarmEnum(Material material)
        {
            this.material = material;
        }

        public Material getMaterial()
        {
            return material;
        }
    }

    /**
     * Maps FarmEnum keys to chest items. Filled by parse, it is used to find the kind of a placed
     * chest and the item dropped when one breaks.
     */
    private final ItemDatabase id = new ItemDatabase();
    /**
     * Null until parse runs; every handler reads it.
     */
    private Configuration config;

    @Override
    public Crop parse(FileConfiguration c)
    {
        // Reads perChunk, canBeDoubled, material (upper-cased for Material.valueOf) and the four
        // grow flags. The Chest section gives the ALL item. Each key under farm, upper-cased, must
        // name a FarmEnum or valueOf throws IllegalArgumentException, and its chest is built from
        // the AssignedChest section with %farm% replaced by the coloured name.
        config = new Configuration(c.getInt("perChunk"), c.getBoolean("canBeDoubled"), Material.valueOf(c.getString("material").toUpperCase()),
                c.getBoolean("cactusBreakAnyway"), c.getBoolean("melonGrowAnyway"), c.getBoolean("pumpkinGrowAnyway"), c.getBoolean("sugarcaneGrowAnyway")
        );

        ItemStack item = Utils.getItemByPath(config.getMaterial(), c.getConfigurationSection("Chest"));
        id.addItem(FarmEnum.ALL, item);
        if (c.getBoolean("allInOneChestConvert"))
        {
            // With allInOneChestConvert set, the ALL item maps to itself in the GUI.
            gui.put(item, item);
        }

        if (c.isConfigurationSection("farm"))
        {
            ConfigurationSection fPath = c.getConfigurationSection("farm");
            fPath.getKeys(false).forEach(key ->
            {
                final FarmEnum fe = FarmEnum.valueOf(key.toUpperCase());
                final String name = Utils.color(fPath.getString(key + ".name"));

                ItemStack chest = Utils.getItemByPath(config.getMaterial(), c.getConfigurationSection("AssignedChest"));
                chest = Utils.parseItemVariable(chest, "%farm%", name);
                id.addItem(fe, chest);
                if (fPath.getBoolean(key + ".convert"))
                {
                    // A convert flag adds a GUI entry from an icon of the FarmEnum's material,
                    // named like the farm, to its assigned chest.
                    gui.put(new ItemBuilder(fe.getMaterial()).setName(name).build(), chest);
                }
            });
        }

        return this;
    }

    @Override
    public Map<String, ItemStack> getItemByNameMap()
    {
        // Copies the string-keyed entries into a new map.
        return id.getStringKeyMap().entrySet().stream().collect(Collectors.toMap(entry -> entry.getKey(), entry -> entry.getValue()));
    }

    @Override
    public Collection<ItemStack> getChests()
    {
        return id.getKeyMap().values();
    }

    /**
     * LinkedHashMap keeps GUI entries in the order parse adds them: the ALL item first, then farms
     * in the order getKeys returns them.
     */
    private final Map<ItemStack, ItemStack> gui = new LinkedHashMap<>();

    @Override
    public Map<ItemStack, ItemStack> getGuiMap()
    {
        return gui;
    }

    @Override
    public Material getType()
    {
        return config.getMaterial();
    }

    /**
     * Fixed settings read once by parse and consulted by every handler.
     */
    private class Configuration
    {
        private final int chunkLimit;
        private final boolean doubleChest;
        private final boolean cactusBreakAnyway, melonGrowAnyway, pumpkinGrowAnyway, sugarcaneGrowAnyway;
        private final Material type;

        public Configuration(int chunkLimit, boolean doubleChest, Material type, boolean cactusBreakAnyway, boolean melon, boolean pumpkin, boolean sugarcane)
        {
            this.chunkLimit = chunkLimit;
            this.doubleChest = doubleChest;
            this.type = type;
            this.cactusBreakAnyway = cactusBreakAnyway;
            this.melonGrowAnyway = melon;
            this.pumpkinGrowAnyway = pumpkin;
            this.sugarcaneGrowAnyway = sugarcane;
        }

        public boolean getCactusBreakAnyway()
        {
            return cactusBreakAnyway;
        }

        public boolean getMelonGrowAnyway()
        {
            return melonGrowAnyway;
        }

        public boolean getPumpkinGrowAnyway()
        {
            return pumpkinGrowAnyway;
        }

        public boolean getSugarcaneGrowAnyway()
        {
            return sugarcaneGrowAnyway;
        }

        public int getChunkLimit()
        {
            return chunkLimit;
        }

        public boolean getCanBeDoubled()
        {
            return doubleChest;
        }

        public Material getMaterial()
        {
            return type;
        }
    }
}
