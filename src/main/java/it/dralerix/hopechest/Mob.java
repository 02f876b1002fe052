/*
 * Tracks mob chests and routes mob drops into them. A placed item of the configured material is
 * checked against neighbouring chests, then looked up in the item database; if it maps to a
 * creature type, it is recorded per chunk in ChunkDatabase, and breaking or exploding that block
 * removes the record. Every spawn is tagged with its spawn reason as metadata, and at death that
 * tag decides whether the drops, plus an optional head, go through ChunkDatabase.addMobDrops.
 * parse fills config, the item database, the head database, the conversion GUI map and the
 * blacklist, and it must run before any handler fires, since every handler reads config.
 */
package it.dralerix.hopechest;

import it.dralerix.hopechest.core.Dependency;
import it.dralerix.hopechest.core.ItemBuilder;
import it.dralerix.hopechest.core.ItemDatabase;
import it.dralerix.hopechest.core.Language;
import it.dralerix.hopechest.core.MobUtils;
import it.dralerix.hopechest.core.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class Mob implements Listener, Interfaces.GUI, Interfaces.BaseChest
{

    /**
     * The four horizontal neighbours, the only positions where two chests join into a double
     * chest.
     */
    private final BlockFace[] cardinal = 
    {
        BlockFace.EAST, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST
    };

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onPlace(BlockPlaceEvent e)
    {
        if (!e.getItemInHand().getType().equals(config.getMaterial()))
        {
            return;
        }

        // ct stays null when the held item maps to no creature type; such a chest still goes
        // through the adjacency check but is never recorded.
        MobUtils.CreatureType ct = (MobUtils.CreatureType) id.getKey(e.getItemInHand().clone());
        // This runs before the null check, so with doubling off any chest of the configured
        // material is refused next to a mob chest, and a mob chest next to any chest of its
        // material. ignoreCancelled means the event arrives uncancelled, so passing false here
        // changes nothing.
        e.setCancelled(e.getBlockPlaced().getState() instanceof Chest && config.getCanBeDoubled() == false
                && Arrays.stream(cardinal).map(face -> e.getBlockPlaced().getRelative(face)).filter(b -> b.getState() instanceof Chest).anyMatch(b -> ChunkDatabase.isMobChest(b) || ct != null && b.getType() == config.getMaterial()));

        if (ct == null || e.isCancelled())
        {
            return;
        }

        // a chunk limit of -1 means unlimited
        if (config.getChunkLimit() != -1 && ChunkDatabase.getMobChestQuantity(e.getBlockPlaced().getChunk()) >= config.getChunkLimit())
        {
            // Refused once the chunk already holds at least the limit, e.g. a limit of 2 with 2
            // recorded chests gives 2 >= 2; the cancel flag is the result of Language.sendMessage.
            e.setCancelled(Language.sendMessage(e.getPlayer(), "chunkLimit"));
        } else
        {
            // Only a placement that passed both checks is recorded, with the placer's UUID and
            // name and the creature type read from the item.
            ChunkDatabase.addMobChest(e.getPlayer().getUniqueId(), e.getPlayer().getName(), e.getBlockPlaced(), ct);
        }

    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onBlockBreak(BlockBreakEvent e)
    {
        if (e.getBlock().getType() == config.getMaterial() && ChunkDatabase.isMobChest(e.getBlock()))
        {
            // The record is removed before the creative check, so a creative player unregisters
            // the chest while the event goes on unchanged, without the typed chest item being
            // dropped.
            MobUtils.CreatureType ct = ChunkDatabase.removeMobChest(e.getBlock());

            if (e.getPlayer().getGameMode().equals(GameMode.CREATIVE))
            {
                return;
            }

            // In other modes the item registered for the removed chest's creature type is dropped,
            // and the block is cleared by hand before the event's cancel state is set from the
            // message call.
            e.getBlock().getWorld().dropItem(e.getBlock().getLocation(), id.getItem(ct).clone());
            e.getBlock().setType(Material.AIR);

            e.setCancelled(Language.sendParsedMessage(e.getPlayer(), "onBlockBreak", "%type%", "Mob"));
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onExplode(EntityExplodeEvent e)
    {
        // Exploded mob chests are only unregistered; the explosion still handles the blocks
        // itself, and no typed chest item is dropped here.
        e.blockList().stream().filter(b -> b.getType() == config.getMaterial()).filter(b -> ChunkDatabase.isMobChest(b)).forEach(b -> ChunkDatabase.removeMobChest(b));
    }

    /**
     * Metadata key shared by onSpawn and onDeath for the stored spawn reason.
     */
    private final String data = "CHEST.spawn";
    private final JavaPlugin pl;

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onSpawn(CreatureSpawnEvent e)
    {
        // Every creature spawn is tagged, with the plugin as owner, so onDeath can later tell how
        // the mob came to exist.
        e.getEntity().setMetadata(data, new FixedMetadataValue(pl, e.getSpawnReason()));
    }

    /**
     * LOWEST priority runs this before listeners of higher priority, which then see the rewritten
     * drops.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    private void onDeath(EntityDeathEvent e)
    {
        if (e.getEntityType() == EntityType.PLAYER)
        {
            return;
        }
        // With stackMob on, entities carrying StackMob's stack-size metadata are skipped here and
        // left to MobStack's StackDeathEvent handler.
        if (config.getStackMobEnabled() && e.getEntity().hasMetadata("stackmob:stack-size"))
        {
            return;
        }
        if (!config.getCreativeDrop() && e.getEntity().getKiller() != null && e.getEntity().getKiller().getGameMode() == GameMode.CREATIVE)
        {
            // A creative kill with creativeDrop off yields no experience and no items, and no
            // spawn-reason or chest handling happens.
            e.setDroppedExp(0);
            e.getDrops().clear();
        } else if (e.getEntity().hasMetadata(data) && config.containsSpawnReason((CreatureSpawnEvent.SpawnReason) (e.getEntity().getMetadata(data).get(0)).value()) ||
                (!e.getEntity().hasMetadata(data) && config.containsSpawnReason(CreatureSpawnEvent.SpawnReason.DEFAULT)))
        {
            // Reached only when the stored spawn reason is in the configured set, or when there is
            // no tag and DEFAULT is in the set; e.g. a SPAWNER mob with spawnReason [NATURAL]
            // keeps its vanilla drops.
            MobUtils.CreatureType ct = MobUtils.CreatureType.getByLivingEntity(e.getEntity());

            // The head goes into the copy that reaches a mob chest. With headDropAnyway it is also
            // in the world drops, so it drops even when the chunk has no mob chest.
            Collection<ItemStack> drops = new ArrayList<>(e.getDrops());

            if (config.getHeadDrop())
            {
                // A null head, when none is stored for this type, just skips the head.
                ItemStack head = HeadDatabase.getSkullByType(ct);

                if (Objects.nonNull(head))
                {
                    if (config.getHeadDropAnyway())
                    {
                        e.getDrops().add(head);
                    }
                    drops.add(head);
                }
            }

            // A chest of this mob's type or an ALL chest in the death chunk qualifies; without
            // one, the world drops stay as they are.
            if (!ChunkDatabase.thereIsMobChest(e.getEntity().getLocation().getChunk(), ct, MobUtils.CreatureType.ALL))
            {
                return;
            }

            // Blacklisted materials leave the copy, so once a chest qualifies they are neither
            // stored nor left in the world.
            drops = drops.stream().filter(item -> !blacklist.contains(item.getType())).collect(Collectors.toList());

            e.getDrops().clear();
            // Only what addMobDrops returns stays in the world as drops.
            e.getDrops().addAll(ChunkDatabase.addMobDrops(e.getEntity().getLocation().getChunk(), drops, ct, MobUtils.CreatureType.ALL));
        }
    }

    /**
     * Maps each creature type, ALL included, to its chest item; parse fills it, and the place and
     * break handlers read it.
     */
    private final ItemDatabase id = new ItemDatabase();

    public Mob(JavaPlugin pl)
    {
        this.pl = pl;
    }

    /**
     * Passed by reference to MobStack, which parse builds only after filling it.
     */
    private final Set<Material> blacklist = new HashSet<>();

    /**
     * Null until parse runs.
     */
    private Configuration config;

    @Override
    public Mob parse(FileConfiguration c)
    {
        // Material.valueOf and SpawnReason.valueOf throw IllegalArgumentException for an unknown
        // name after upper-casing, and a missing material key fails on toUpperCase, so a bad
        // config aborts parse here.
        config = new Configuration(c.getInt("perChunk"), c.getBoolean("canBeDoubled"), c.getBoolean("creativeDrop"),
                c.getBoolean("stackMob"), c.getBoolean("headDrop"), c.getBoolean("headSell"),c.getBoolean("headDropAnyway"),
                c.getStringList("spawnReason").stream().map(String::toUpperCase).map(CreatureSpawnEvent.SpawnReason::valueOf).collect(Collectors.toSet()),
                Material.valueOf(c.getString("material").toUpperCase()));

        // The head database is reset only when Vault is present and heads drop; the sell listener
        // also needs headSell.
        if (Dependency.isVaultEnabled() && config.getHeadDrop())
        {
            HeadDatabase.resetInstance();

            if (config.getSellHead())
            {
                pl.getServer().getPluginManager().registerEvents(new HeadHandler(), pl);
            }
        }

        // The ALL chest comes from the Chest section; with allInOneChestConvert it is also its own
        // conversion icon, mapping to itself.
        ItemStack item = Utils.getItemByPath(config.getMaterial(), c.getConfigurationSection("Chest"));
        id.addItem(MobUtils.CreatureType.ALL, item);
        if (c.getBoolean("allInOneChestConvert"))
        {
            gui.put(item, item);
        }

        //we create the item of the skull WITHOUT the specific mob name
        ItemStack skull = new ItemBuilder(Material.SKULL_ITEM).setData((short) 3).setName(Utils.color(c.getString("Head.name"))).setLore(Utils.colorList(c.getStringList("Head.lore"))).build();

        if (c.isConfigurationSection("Mob"))
        {
            ConfigurationSection mPath = c.getConfigurationSection("Mob");

            // Each key under Mob must name a creature type once upper-cased, or valueOf throws and
            // the remaining keys are not read.
            mPath.getKeys(false).forEach(key ->
            {
                MobUtils.CreatureType ct = MobUtils.CreatureType.valueOf(key.toUpperCase());
                ConfigurationSection nPath = mPath.getConfigurationSection(key);

                String name = Utils.color(nPath.getString("name"));

                if (config.getHeadDrop())
                {
                    // The shared skull template gets %mob% replaced with this mob's display name
                    // before parseHead builds the type-specific head.
                    ItemStack mobSkull = MobUtils.parseHead(ct, Utils.parseItemVariable(skull.clone(), "%mob%", name)).clone();

                    Double value = null;

                    // headValue is read only with Vault and head selling on; otherwise value stays
                    // null and no %cost% substitution happens.
                    if (Dependency.isVaultEnabled() && config.getSellHead() && nPath.contains("headValue"))
                    {
                        value = nPath.getDouble("headValue");
                        mobSkull = Utils.parseItemVariable(mobSkull, "%cost%", value.toString());
                    }

                    HeadDatabase.addHead(mobSkull, value, ct);
                }

                // Every type's chest comes from the same AssignedChest section and differs only by
                // the %mob% name, e.g. a name of Zombie fills %mob% with Zombie.
                ItemStack chest = Utils.parseItemVariable(Utils.getItemByPath(config.getMaterial(), c.getConfigurationSection("AssignedChest")), "%mob%", name);
                id.addItem(ct, chest);
                if (nPath.getBoolean("convert", false))
                {
                    // The icon is the MobHead constant named like the creature type, so a type
                    // without one makes valueOf throw; the icon maps to this type's chest.
                    gui.put(new ItemBuilder(MobUtils.MobHead.valueOf(ct.name()).getHead()).setName(name).build(), chest);

                }
            });
        }

        // Material names are upper-cased and added to the set; an unknown name throws.
        blacklist.addAll(c.getStringList("blacklist").stream().map(String::toUpperCase).map(Material::valueOf).collect(Collectors.toSet()));
        // The StackMob listener is registered only when that plugin is present and the config asks
        // for it.
        if (Dependency.isStackMobEnabled() && config.getStackMobEnabled())
        {
            pl.getServer().getPluginManager().registerEvents(new MobStack(pl, config, blacklist), pl);
        }

        return this;
    }

    @Override
    public Map<String, ItemStack> getItemByNameMap()
    {
        // Returns a new map with the same entries, so callers can change it without touching the
        // item database's own map.
        return id.getStringKeyMap().entrySet().stream().collect(Collectors.toMap(entry -> entry.getKey(), entry -> entry.getValue()));
    }

    @Override
    public Collection<ItemStack> getChests()
    {
        // Every registered chest item, ALL included.
        return id.getKeyMap().values();
    }

    /**
     * Insertion order is kept, so the menu shows the ALL chest first when it is enabled, then the
     * mobs in config order.
     */
    private final Map<ItemStack, ItemStack> gui = new LinkedHashMap<>();

    @Override
    public Map<ItemStack, ItemStack> getGuiMap()
    {
        // Returns the live map, not a copy.
        return gui;
    }

    @Override
    public Material getType()
    {
        return config.getMaterial();
    }

    /**
     * Read-only settings built once by parse and shared with MobStack.
     */
    protected class Configuration
    {

        private final int chunkLimit;
        private final boolean doubleChest;
        private final boolean creativeDrop;
        private final boolean stackMobEnabled;
        private final boolean headDrop;
        private final boolean headDropAnyway;
        private final boolean sellHead;
        /**
         * Spawn reasons whose mobs have their drops handled; the set is kept as passed, not
         * copied.
         */
        private final Set<CreatureSpawnEvent.SpawnReason> srSet;
        private final Material type;

        /**
         * sellHead comes before headDropAnyway here, matching the order in which parse passes
         * them.
         */
        public Configuration(int chunkLimit, boolean doubleChest, boolean creativeDrop, boolean stackMobEnabled, boolean headDrop, boolean sellHead,boolean headDropAnyway, Set<CreatureSpawnEvent.SpawnReason> srSet, Material type)
        {
            this.chunkLimit = chunkLimit;
            this.doubleChest = doubleChest;
            this.creativeDrop = creativeDrop;
            this.stackMobEnabled = stackMobEnabled;
            this.headDrop = headDrop;
            this.headDropAnyway = headDropAnyway;
            this.sellHead = sellHead;
            this.srSet = srSet;
            this.type = type;
        }

        public int getChunkLimit()
        {
            return chunkLimit;
        }

        public boolean getCanBeDoubled()
        {
            return doubleChest;
        }

        public boolean getCreativeDrop()
        {
            return creativeDrop;
        }

        public boolean getStackMobEnabled()
        {
            return stackMobEnabled;
        }

        public boolean getHeadDrop()
        {
            return headDrop;
        }
        
        public boolean getHeadDropAnyway()
        {
            return headDropAnyway;
        }

        public boolean getSellHead()
        {
            return sellHead;
        }

        public boolean containsSpawnReason(CreatureSpawnEvent.SpawnReason sr)
        {
            return srSet.contains(sr);
        }

        public Material getMaterial()
        {
            return type;
        }

    }

}
