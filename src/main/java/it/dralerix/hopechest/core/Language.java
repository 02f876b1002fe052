/*
 * Loads the message texts under the config's Language section into one shared static map,
 * colouring them once at load time, and sends them by key to command senders. parse has to run
 * before any send method, or every lookup gives the fallback text instead. The send methods choose
 * the form of the text by the sender's type and return true, so a command handler can return their
 * result directly.
 */
package it.dralerix.hopechest.core;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Language 
{
    /**
     * A later parse overwrites the keys it contains but keeps any old key it lacks.
     */
    static Map<String, String> language = new HashMap<>();
    
    public static String parse(FileConfiguration config)
    {
        // With no Language section nothing is loaded, and the returned text names the problem.
        if(!config.contains("Language"))
            return "Config does not contain Language section!";


        ConfigurationSection path = config.getConfigurationSection("Language");
        // Only the section's direct keys are read, with each value colour-translated here so
        // sending needs no further translation.
        for(String key : path.getKeys(false))
            language.put(key, color(path.getString(key)));

        return new String();
    }

    /**
     * Players get colored text, the console gets it with colors stripped, and other senders get
     * nothing. Always true, so callers can cancel or return on it.
     */
    public static boolean sendMessage(CommandSender cs, String value)
    {
        return send(cs, getString(value));
    }

    /**
     * Sends the message with every placeholder replaced by replacement.
     */
    public static boolean sendParsedMessage(CommandSender cs, String value, String placeholder, String replacement)
    {
        return send(cs, getString(value).replace(placeholder, replacement));
    }

    private static boolean send(CommandSender cs, String text)
    {
        if(cs instanceof Player)
            cs.sendMessage(text);

        else if(cs instanceof ConsoleCommandSender)
            cs.sendMessage(ChatColor.stripColor(text));

        return true;
    }

    public static void sendWithPermission(CommandSender cs, String value, String node)
    {
        if(CommandUtils.hasPermission(cs, node))
            sendMessage(cs, value);
    }

    public static boolean sendMultipleMessageWithPermission(CommandSender cs, String node, String... values)
    {
        // Every value is sent in the given order, and only when CommandUtils.hasPermission holds
        // for the node; the result is true either way.
        if(CommandUtils.hasPermission(cs, node))
            for(String value : values)
                sendMessage(cs, value);

        return true;
    }

    public static String getString(String string)
    {
        // An unknown key sends this fallback text rather than null.
        return language.getOrDefault(string, "Value not in the config!");
    }

    public static String color(String string)
    {
       // The alternate code '&' becomes a real colour code, so "&cHi" becomes "Hi" in red.
       return ChatColor.translateAlternateColorCodes('&', string); 
    }
    
    
}
