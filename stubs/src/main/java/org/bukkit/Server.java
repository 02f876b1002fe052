/*
 * Starts with a single world named "world", so getWorld gives null for any other name, as Bukkit
 * does for a world that is not loaded.
 */
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Minecraft server: one world, the online players, plug-ins, their commands,
 * a scheduler and a services manager. Everything it logs or sends goes to one print stream.
 */
public class Server {
    private final File folder;
    private final PrintStream out;
    private final Logger logger;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.logger = createLogger("Server");
        worlds.put("world", new World("world"));
        getPluginFolder().mkdirs();
        Bukkit.setServer(this);
    }

    public void print(String line) {
        out.println(ChatColor.stripColor(line));
        out.flush();
    }

    /** A logger whose records are printed as "[name] message", with the level unless INFO. */
    public Logger createLogger(String name) {
        Logger created = Logger.getAnonymousLogger();
        created.setUseParentHandlers(false);
        created.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + name + "] " + (record.getLevel() == Level.INFO ? "" : record.getLevel() + " ") + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return created;
    }

    public Logger getLogger() {
        return logger;
    }

    public File getPluginFolder() {
        return new File(folder, "plugins");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /**
     * Only the exact name, ignoring case, finds a player here, while Bukkit's getPlayer also
     * matches the online name that best starts with it.
     */
    public Player getPlayer(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * Returns a new list on each call, while Bukkit gives an unmodifiable live view.
     */
    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public void addPlayer(Player player) {
        players.put(player.getName(), player);
    }

    public void removePlayer(Player player) {
        players.remove(player.getName());
    }

    /** The command of that name, made for its plug-in the first time plugin.yml names it. */
    public PluginCommand getCommand(String name, JavaPlugin owner) {
        return commands.computeIfAbsent(name.toLowerCase(), key -> new PluginCommand(key, owner));
    }

    /** Runs a command line without its slash, as the sender typed it. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null || !command.getPlugin().isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException ex) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "': " + ex, ex);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }
}
