/*
 * Plugin entry point. On enable it hooks the economy and StackMob, creates its data folders and
 * runs cLoad. cLoad registers listeners, loads chunk data and the YAML configs, and wires the crop
 * and mob chests into the selection GUI and the chest command. cLoad(true) is the reload path.
 * Both onDisable and a reload cancel tasks, unregister listeners and save chunk data before
 * anything is rebuilt.
 */
package it.dralerix.hopechest;

import it.dralerix.hopechest.Enums.Type;
import it.dralerix.hopechest.core.Dependency;
import it.dralerix.hopechest.core.Language;
import it.dralerix.hopechest.core.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class HopeChest extends JavaPlugin
{
    private JavaPlugin pl;
    private File dataFolder;
    
    @Override
    public void onEnable()
    {
        pl = this;
        if(Dependency.setupEconomy()) pl.getLogger().info(">> Hooked into Vault! <<");
        if(Dependency.setupStackMob()) pl.getLogger().info(">> Hooked into StackMob <<");
        
        checkFolder();
        
        // A load failure is only printed, so the plugin stays enabled with whatever cLoad had
        // registered before the exception.
        try{ cLoad(false); }catch(IOException | InvalidConfigurationException ex){ ex.printStackTrace(); }
    }
    
    @Override
    public void onDisable()
    {
        getServer().getScheduler().cancelTasks(this);
        HandlerList.unregisterAll(pl);
        
        ChunkDatabase.saveData(dataFolder);
        pl = null;
    }
    
    private void checkFolder()
    {
        // mkdir results are ignored, so an existing folder is simply kept.
        pl.getDataFolder().mkdir();
        dataFolder = new File(pl.getDataFolder(),"datafolder");
        dataFolder.mkdir();
    }
    
    public void cLoad(boolean reload) throws IOException, FileNotFoundException, InvalidConfigurationException
    {
        // Unregistering before the registrations below keeps each listener from being added twice.
        // Saving first writes the in-memory chunk data before resetInstance clears it.
        if(reload)
        {
            Bukkit.getScheduler().cancelTasks(pl);
            HandlerList.unregisterAll(pl);
            ChunkDatabase.saveData(dataFolder);
        }
        
        pl.getServer().getPluginManager().registerEvents(new ChunkHandler(pl, dataFolder), pl);
        ChunkDatabase.resetInstance();
        ChunkDatabase.loadData(dataFolder);
        
        FileConfiguration c = Utils.fileStartup(pl, new File(pl.getDataFolder(),"config.yml"));
        Language.parse(c);
        SelectGUI GUI = new SelectGUI().parse(c);
        MainCommand command = new MainCommand(pl, this, GUI);
        
        // getBoolean returns false for a missing key, so an absent flag disables that chest type.
        if(c.getBoolean("cropEnabled"))
        {
            Crop crop = new Crop().parse(Utils.fileStartup(pl, new File(pl.getDataFolder(),"crop.yml")));
            GUI.add(Type.CROP, crop);
            command.add(crop, Type.CROP);
            pl.getServer().getPluginManager().registerEvents(crop, pl);
        }
        else pl.getLogger().info(">> CropChest Disabled <<");
        
        if(c.getBoolean("mobEnabled"))
        {
            Mob mob = new Mob(pl).parse(Utils.fileStartup(pl, new File(pl.getDataFolder(),"mob.yml")));
            GUI.add(Type.MOB,mob);
            command.add(mob, Type.MOB);
            pl.getServer().getPluginManager().registerEvents(mob, pl);
        }
        else pl.getLogger().info(">> MobChest Disabled <<");
        
        pl.getServer().getPluginManager().registerEvents(GUI, pl);
        
        // getCommand returns null unless the plugin's descriptor declares the chest command.
        pl.getCommand("chest").setExecutor(command);
    }
}
