/*
 * Keeps a list of chest data strings for each chunk in memory. When run as a task, it writes each
 * non-empty list to its own YAML file in the data folder under the key "data". The map key is also
 * the file name, so chunk x 3, z -2 of world "world" goes to world.3.-2.yml. load reads that name
 * back into a world and chunk coordinates. load and run share one YAML configuration object.
 */
package it.dralerix.hopechest;

import it.dralerix.hopechest.core.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class DataManager extends BukkitRunnable
{
    private final JavaPlugin pl;
    private final File dataFolder;
    public DataManager(JavaPlugin pl, File dataFolder)
    {
        this.pl = pl;
        
        this.dataFolder = dataFolder;
    }
    
    /**
     * Keyed by the chunk's file name, world.x.z, so every call for one chunk finds the same list.
     */
    private final Map<String,List<String>> map = new ConcurrentHashMap<>();
    public void addChest(Chunk c,String data)
    {
        String key = chunkKey(c);
        // The first chest of a chunk creates its list, and later ones are appended to it,
        // duplicates included.
        if(!map.containsKey(key))
        {
            List<String> list = new ArrayList<>();
            list.add(data);
            map.put(key, list);
        }
        else
            map.get(key).add(data);
    }
    /**
     * Expects a list already made by addChest for this chunk, and removes one matching entry from
     * it.
     */
    public void removeChest(Chunk c, String data) { map.get(chunkKey(c)).remove(data); }
    
    private static String chunkKey(Chunk c) { return Utils.join(".", c.getWorld().getName(), c.getX(), c.getZ()); }
    
    private final FileConfiguration data = new YamlConfiguration();
    
    public void load()
    {
        Arrays.stream(dataFolder.listFiles()).forEach( (file) -> 
        {
            // Stripping .yml and splitting on dots gives the world name, chunk x and chunk z, in
            // that order.
            List<String> name = Utils.split(file.getName().replace(".yml", ""), ".");
            World w = Bukkit.getWorld(name.get(0));
            // A file of a world that is not loaded is skipped.
            if (w == null) return;
            // getChunkAt takes chunk coordinates, not block coordinates.
            Chunk c = w.getChunkAt(Integer.parseInt(name.get(1)), Integer.parseInt(name.get(2)));
            
            try 
            {
                data.load(file);
            } 
            catch (IOException | InvalidConfigurationException ex) 
            {
                ex.printStackTrace();
            }
        });
    }
    
    @Override
    public void run() 
    {
        // Chunks whose list is empty are not written.
        map.keySet().stream().filter( (c) -> (!map.get(c).isEmpty())).forEach( (c) -> 
        {
            File file = new File(dataFolder,c+".yml");
            try
            {
                // Creates an empty file if none exists, so the load below does not fail. Loading
                // first keeps the other keys already in the file.
                file.createNewFile();
                data.load(file);
                data.set("data",map.get(c));
                data.save(file);
            }
            catch(IOException | InvalidConfigurationException ex)
            {
                ex.printStackTrace();
            }
        });
    }
    
}
