/*
 * Keeps an in-memory registry of special chests, split by Enums.Type, and stores it as one YAML
 * file per owner UUID. Each static method picks the ChestManager for a type, then the WorldManager
 * for the block's or chunk's world, which finds the chunk's ChunkManager by the key from
 * Utils.chunkToString. Each ChestManager also keeps one PlayerManager per owner. A PlayerManager
 * holds the "world;x;y;z;TYPE" strings that saving writes and loadData reads back. resetInstance
 * must run before any other method, because managers is null until then.
 */
package it.dralerix.hopechest;

import it.dralerix.hopechest.Crop.FarmEnum;
import it.dralerix.hopechest.core.MobUtils.CreatureType;
import it.dralerix.hopechest.core.Utils;
import it.dralerix.hopechest.manager.BlockManager;
import it.dralerix.hopechest.manager.ChunkManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ChunkDatabase
{
    /**
     * Replaces every registry with one fresh, empty ChestManager per Enums.Type, dropping all
     * chests registered before. The methods below read managers with no null check.
     */
    public static void resetInstance()
    {
        managers = new HashMap<>();
        managers.putAll(Stream.of(Enums.Type.values()).collect(Collectors.toMap(type -> type, type -> new ChestManager(type))));
    }

    /**
     * Filled only by resetInstance; each lookup below assumes that every Enums.Type has an entry.
     */
    private static Map<Enums.Type, ChestManager> managers;

    public static void addMobChest(UUID u, String playerName, Block b, CreatureType ct)
    {
        managers.get(Enums.Type.MOB).getWorldManager(b.getWorld()).addChest(u, playerName, b, ct);
    }

    public static boolean isMobChest(Block b)
    {
        return managers.get(Enums.Type.MOB).getWorldManager(b.getWorld()).isChest(b);
    }

    /**
     * False when the chunk has no ChunkManager yet, or when no types are given, since anyMatch on
     * an empty stream yields false.
     */
    public static boolean thereIsMobChest(Chunk c, CreatureType... array)
    {
        ChunkManager cm = managers.get(Enums.Type.MOB).getWorldManager(c.getWorld()).getChunkManager(c);
        return !Objects.isNull(cm) && Stream.of(array).anyMatch(ct -> cm.existChestWithType(ct));
    }

    /**
     * 0 for a chunk where no mob chest was ever registered, through WorldManager.getChestNumber;
     * the crop and experience counts below work the same way.
     */
    public static int getMobChestQuantity(Chunk c)
    {
        return managers.get(Enums.Type.MOB).getWorldManager(c.getWorld()).getChestNumber(c);
    }

    /**
     * The cast holds because addMobChest is the only shown path that stores into the MOB manager,
     * always with a CreatureType, and loadData also goes through it.
     */
    public static CreatureType removeMobChest(Block b)
    {
        return (CreatureType) managers.get(Enums.Type.MOB).getWorldManager(b.getWorld()).removeChest(b);
    }

    /**
     * The cast to Object[] passes the types as the varargs array itself rather than wrapping the
     * whole array as a single element.
     */
    public static Collection<ItemStack> addMobDrops(Chunk c, Collection<ItemStack> drops, CreatureType... types)
    {
        return managers.get(Enums.Type.MOB).getWorldManager(c.getWorld()).addDrops(c, drops, (Object[]) types);
    }

    public static void addCropChest(UUID u, String playerName, Block b, FarmEnum fe)
    {
        managers.get(Enums.Type.CROP).getWorldManager(b.getWorld()).addChest(u, playerName, b, fe);
    }

    public static boolean isCropChest(Block b)
    {
        return managers.get(Enums.Type.CROP).getWorldManager(b.getWorld()).isChest(b);
    }

    public static FarmEnum removeCropChest(Block b)
    {
        return (FarmEnum) managers.get(Enums.Type.CROP).getWorldManager(b.getWorld()).removeChest(b);
    }

    public static int getCropChestQuantity(Chunk c)
    {
        return managers.get(Enums.Type.CROP).getWorldManager(c.getWorld()).getChestNumber(c);
    }

    public static Collection<ItemStack> addCropDrops(Chunk c, Collection<ItemStack> drops, FarmEnum... types)
    {
        return managers.get(Enums.Type.CROP).getWorldManager(c.getWorld()).addDrops(c, drops, (Object[]) types);
    }

    public static void addExpChest(UUID u, String playerName, Block b, FarmEnum fe)
    {
        managers.get(Enums.Type.EXPERIENCE).getWorldManager(b.getWorld()).addChest(u, playerName, b, fe);
    }

    public static boolean isExpChest(Block b)
    {
        return managers.get(Enums.Type.EXPERIENCE).getWorldManager(b.getWorld()).isChest(b);
    }

    /**
     * Experience chests store a FarmEnum, like crop chests, so the cast matches what addExpChest
     * stored.
     */
    public static FarmEnum removeExpChest(Block b)
    {
        return (FarmEnum) managers.get(Enums.Type.EXPERIENCE).getWorldManager(b.getWorld()).removeChest(b);
    }

    public static int getExpChestQuantity(Chunk c)
    {
        return managers.get(Enums.Type.EXPERIENCE).getWorldManager(c.getWorld()).getChestNumber(c);
    }

    public static void addExpToChest(Chunk c, double exp, FarmEnum... types)
    {
        managers.get(Enums.Type.EXPERIENCE).getWorldManager(c.getWorld()).getValidInventories(c, types);
    }

    /**
     * Each file holds a "playerName" key plus one list per Enums.Type name, with entries like
     * "world;10;64;-3;CACTUS". A file with no list for any Enums.Type is deleted rather than
     * loaded.
     */
    public static void loadData(File dataFolder)
    {
        // Registration goes through addMobChest, addCropChest and addExpChest, so the per-chunk
        // and per-player indexes are rebuilt together from the same entries.
        Stream.of(dataFolder.listFiles()).forEach(file ->
        {
            FileConfiguration c = YamlConfiguration.loadConfiguration(file);
            if (Stream.of(Enums.Type.values()).allMatch(type -> c.getStringList(type.name()).isEmpty()))
            {
                file.delete();
                return;
            }
            // The owner comes from the file name, not from its content; UUID.fromString throws for
            // any name that is not a UUID followed by ".yml".
            UUID u = UUID.fromString(file.getName().replace(".yml", ""));

            // Every top-level key other than playerName is read as an Enums.Type name through
            // valueOf. In each split entry, array[1] to array[3] are the block x, y and z, and
            // array[4] is the enum constant name stored by addChest.
            c.getKeys(false).stream().filter(str -> !str.equals("playerName")).map(Enums.Type::valueOf).forEach(type ->
                    c.getStringList(type.name()).stream().map(str -> str.split(";")).forEach(array ->
            {
                World w = Bukkit.getWorld(array[0]);
                Block b = w == null ? null : w.getBlockAt(Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3]));
                // Entries whose world is not loaded, or whose block no longer holds an inventory,
                // are logged and left unregistered.
                if (b == null || !(b.getState() instanceof InventoryHolder))
                {
                    Bukkit.getLogger().severe("Wrong block found. Skipping");
                }
                else if (type == Enums.Type.MOB)
                {
                    addMobChest(u, c.getString("playerName"), b, CreatureType.valueOf(array[4]));
                }
                else if (type == Enums.Type.CROP)
                {
                    addCropChest(u, c.getString("playerName"), b, FarmEnum.valueOf(array[4]));
                }
                else if (type == Enums.Type.EXPERIENCE)
                {
                    addExpChest(u, c.getString("playerName"), b, FarmEnum.valueOf(array[4]));
                }

            }));
        });
    }

    /**
     * Builds the player's YAML on the calling thread and writes it only inside an asynchronous
     * scheduler task. getStringBlocks returns a new list, so later placements or removals do not
     * change what gets written.
     */
    public static void savePlayerData(JavaPlugin pl, UUID u, String playerName, File datafolder)
    {
        final FileConfiguration c = new YamlConfiguration();
        c.set("playerName", playerName);
        // A type gets a key only when its ChestManager has a PlayerManager for this UUID. An owner
        // whose chests were all removed still has one, so an empty list is written, and loadData
        // later deletes that file.
        managers.forEach((type, cs) -> Optional.ofNullable(cs.getPlayerManager(u)).ifPresent(pm -> c.set(type.name(), pm.getStringBlocks())));

        //If all are just empty, there is no reason to save the file.
        if (Stream.of(Enums.Type.values()).noneMatch(type -> c.contains(type.name()))) return;
        // Reached only when a manager of some Enums.Type exists for this UUID. Otherwise any
        // existing file is left as it was.
        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The name matches what loadData parses back with UUID.fromString.
                    c.save(new File(datafolder, u.toString() + ".yml"));
                } catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }.runTaskAsynchronously(pl);
    }

    /**
     * Writes every owner's file synchronously on the calling thread, unlike savePlayerData. The
     * map merges the lists of all types for one UUID into a single configuration, so each owner
     * gets exactly one file.
     */
    public static void saveData(File datafolder)
    {
        final Map<UUID, FileConfiguration> map = new HashMap<>();
        managers.forEach((type, cs) -> cs.getPlayersUUID().stream().forEach(u ->
        {
            // Reuses the configuration already built for this UUID under another type. playerName
            // is overwritten each time, so the type processed last decides it when the stored
            // names differ.
            final FileConfiguration c = Optional.ofNullable(map.get(u)).orElse(new YamlConfiguration());
            c.set("playerName", cs.getPlayerManager(u).getOwnerName());
            c.set(type.name(), cs.getPlayerManager(u).getStringBlocks().stream().collect(Collectors.toList()));
            map.put(u, c);
        }));
        map.forEach((u, c) ->
        {
            try
            {
                c.save(new File(datafolder, u.toString() + ".yml"));
            } catch (IOException ex)
            {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Registry for one Enums.Type: owners in player, worlds in worlds. WorldManager is an inner
     * class, so every WorldManager created here writes its owners into this ChestManager's player
     * map.
     */
    public static class ChestManager
    {

        public ChestManager(Enums.Type type)
        {
            this.type = type;
        }

        private final Map<UUID, PlayerManager> player = new HashMap<>();

        /**
         * Keyed by World.getUID() and filled on demand by getWorldManager.
         */
        private final Map<UUID, WorldManager> worlds = new HashMap<>();

        private final Enums.Type type;

        public Enums.Type getType()
        {
            return type;
        }

        public PlayerManager getPlayerManager(UUID u)
        {
            return player.get(u);
        }

        public Set<UUID> getPlayersUUID()
        {
            return player.keySet();
        }

        /**
         * Never returns null. A world seen for the first time gets an empty WorldManager stored,
         * so even pure queries such as isChest add an entry.
         */
        public WorldManager getWorldManager(World w)
        {
            return Optional.ofNullable(worlds.get(w.getUID())).orElseGet(() ->
            {
                WorldManager wm = new WorldManager();
                worlds.put(w.getUID(), wm);
                return wm;
            });
        }

        /**
         * Gives an empty list for a UUID with no PlayerManager.
         */
        public List<String> getPlayerStringBlocks(UUID u)
        {
            return Optional.ofNullable(player.get(u)).flatMap(pm -> Optional.of(pm.getStringBlocks())).orElse(new ArrayList<>());
        }

        /**
         * Chunk index for one world; each ChunkManager holds the chests of a single chunk.
         */
        public class WorldManager
        {
            private final Map<String, ChunkManager> chunks = new HashMap<>();

            public ChunkManager getChunkManager(Chunk c)
            {
                return chunks.get(Utils.chunkToString(c));
            }

            /**
             * Gives an empty list when the chunk has no ChunkManager; otherwise
             * ChunkManager.getFirstBlocks chooses the blocks for the given types.
             */
            public List<Block> getFirstChests(Chunk c, Object... types)
            {
                return Optional.ofNullable(chunks.get(Utils.chunkToString(c))).flatMap(cm -> Optional.of(cm.getFirstBlocks(types))).orElseGet(() -> new ArrayList<>());
            }

            public List<Inventory> getValidInventories(Chunk c, Object... types)
            {
                return Optional.ofNullable(chunks.get(Utils.chunkToString(c))).flatMap(cm -> Optional.of(cm.getFirstValidInventories(types))).orElseGet(() -> new ArrayList<>());
            }

            /**
             * Creates the chunk's ChunkManager on first use, then the owner's PlayerManager. The
             * owner name is fixed when the PlayerManager is made, so a later call with another
             * name keeps the first one. The stored string joins world name, x, y, z and the enum
             * with ";", the layout that loadData splits and reads back through valueOf.
             */
            public void addChest(UUID u, String playerName, Block b, Enum type)
            {
                Optional.ofNullable(chunks.get(Utils.chunkToString(b.getChunk()))).orElseGet(() ->
                {
                    ChunkManager cm = new ChunkManager();
                    chunks.put(Utils.chunkToString(b.getChunk()), cm);
                    return cm;
                }).addChest(u, b, type);

                Optional.ofNullable(player.get(u)).orElseGet(() ->
                {
                    PlayerManager pm = new PlayerManager(u, playerName);
                    player.put(u, pm);
                    return pm;
                }).addBlock(b, Utils.join(";", b.getWorld().getName(), b.getX(), b.getY(), b.getZ(), type));
            }

            /**
             * Takes the chest out of its ChunkManager, then out of the owner's PlayerManager, and
             * returns the stored enum for the caller to cast. The block's chunk must already have
             * a ChunkManager, and Crop checks isCropChest before removing. Emptied ChunkManager
             * and PlayerManager entries stay in their maps.
             */
            public Object removeChest(Block b)
            {
                return Optional.of(chunks.get(Utils.chunkToString(b.getChunk())).removeChest(b)).map(bm ->
                {
                    player.get(bm.getOwner()).removeBlock(b);
                    return bm.getType();
                }).get();
            }

            /**
             * Gives null when the chunk has no ChunkManager.
             */
            public BlockManager getBlockManager(Block b)
            {
                return Optional.ofNullable(chunks.get(Utils.chunkToString(b.getChunk()))).flatMap(cm -> Optional.of(cm.getBlockManager(b))).orElseGet(() -> null);
            }

            /**
             * Gives 0 when the chunk has no ChunkManager; otherwise the size of its chest
             * collection.
             */
            public int getChestNumber(Chunk c)
            {
                return Optional.ofNullable(chunks.get(Utils.chunkToString(c))).flatMap(cm -> Optional.of(cm.getChests().size())).orElseGet(() -> 0);
            }

            /**
             * Returns drops unchanged when the chunk holds no registered chest; otherwise it
             * returns the result of ChunkManager.addItemsToFirstInventory.
             */
            public Collection<ItemStack> addDrops(Chunk c, Collection<ItemStack> drops, Object... types)
            {
                return Optional.ofNullable(chunks.get(Utils.chunkToString(c))).flatMap(cm -> Optional.of(cm.addItemsToFirstInventory(drops, types))).orElseGet(() -> drops);
            }

            /**
             * False for a chunk with no ChunkManager.
             */
            public boolean isChest(Block b)
            {
                return Optional.ofNullable(chunks.get(Utils.chunkToString(b.getChunk()))).flatMap(cm -> Optional.of(cm.isChest(b))).orElseGet(() -> false);
            }

        }
    }

    /**
     * Per-owner record, within one Enums.Type, of chest blocks and the strings written for them on
     * save.
     */
    public static class PlayerManager
    {
        private final UUID owner;
        private final String ownerName;

        public PlayerManager(UUID owner, String ownerName)
        {
            this.owner = owner;
            this.ownerName = ownerName;
        }

        public String getOwnerName()
        {
            return ownerName;
        }

        public UUID getOwner()
        {
            return owner;
        }

        /**
         * LinkedHashMap keeps placement order, so saved lists follow it. Adding the same block
         * again replaces its string but keeps its position.
         */
        private final Map<Block, String> blocks = new LinkedHashMap<>();

        public PlayerManager addBlock(Block b, String blockString)
        {
            blocks.put(b, blockString);
            return this;
        }

        /**
         * Returns a new list, so the asynchronous save in savePlayerData holds a snapshot.
         */
        public List<String> getStringBlocks()
        {
            return new ArrayList<>(blocks.values());
        }

        /**
         * Live key view, so later additions and removals show through it.
         */
        public Set<Block> getBlocks()
        {
            return blocks.keySet();
        }

        public void removeBlock(Block b)
        {
            blocks.remove(b);
        }
    }
}
