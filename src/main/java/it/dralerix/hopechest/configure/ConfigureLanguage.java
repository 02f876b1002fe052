package it.dralerix.hopechest.configure;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigureLanguage 
{
    JavaPlugin plugin;
    FileConfiguration config;
    Map<String, String> language = new HashMap<>();
    
    /**
     * The YamlConfiguration is created before load, so a failed load leaves an empty config and
     * parse reports the missing section.
     */
    public ConfigureLanguage(JavaPlugin plugin, File file)
    {
        this.plugin = plugin;
        
        try 
        {
            config = new YamlConfiguration();
            config.load(file);
        } catch (IOException | InvalidConfigurationException ex) 
        {
            Logger.getLogger(ConfigureLanguage.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Returns an empty string on success, otherwise an error message. The map is never cleared, so
     * keys dropped from the file keep their old text.
     */
    public String parse()
    {
        if(!config.contains("Language"))
            return "Config does not contain Language section!";


        ConfigurationSection path = config.getConfigurationSection("Language");
        for(String key : path.getKeys(false))
            language.put(key, color(path.getString(key)));

        return new String();
    }

    /**
     * Players get colored text, the console gets it with colors stripped, and other senders get
     * nothing.
     */
    public void sendMessage(CommandSender cs, String value)
    {
        if(cs instanceof Player)
            cs.sendMessage(this.getString(value));

        else if(cs instanceof ConsoleCommandSender)
            cs.sendMessage(ChatColor.stripColor(this.getString(value)));
    }

    public String getString(String string)
    {
        return language.getOrDefault(string, "Value not in the config!");
    }

    public String color(String string)
    {
       return ChatColor.translateAlternateColorCodes('&', string); 
    }
    
    
}
