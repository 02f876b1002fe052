/*
 * Loads a YAML file and maps each key under its top-level Alias section to that key's string,
 * which getAlias looks up. The constructor only loads the file, so parse must run before getAlias,
 * since the map does not exist until parse calls newMaps.
 */
package it.dralerix.hopechest.configure;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigureAlias{
    JavaPlugin plugin;
    FileConfiguration config;

    Map<String, String> Alias;

    public ConfigureAlias(JavaPlugin plugin, File file){
        this.plugin = plugin;
        config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException ex) {
            // A load failure is only logged, so config stays empty, parse finds no Alias section
            // and the map is empty.
            Logger.getLogger(ConfigureAlias.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void newMaps(){
        Alias = new HashMap<>();
    }

    public void parse(){
        newMaps();

        if(!config.contains("Alias"))
            return;

        ConfigurationSection path = config.getConfigurationSection("Alias");
        // getKeys(false) takes only the section's direct children, not nested paths.
        for(String Alias : path.getKeys(false))
            this.Alias.put(Alias, path.getString(Alias));
    }

    public String getAlias(String arg){
        if(Alias.containsKey(arg))
            return Alias.get(arg);
        else
            return null;
    }
}
