package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/** Stand-in for a plug-in's main class: name, data folder, logger, its jar's resources. */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private ClassLoader classLoader;
    private Logger logger;
    private boolean enabled;

    /** Called by the server once, before the plug-in is enabled. */
    public final void init(Server owner, String pluginName, ClassLoader loader) {
        server = owner;
        name = pluginName;
        dataFolder = new File(owner.getPluginFolder(), pluginName);
        classLoader = loader;
        logger = owner.createLogger(pluginName);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * Public here, protected in Bukkit; as there, it only flips the flag and calls onEnable or
     * onDisable.
     */
    public final void setEnabled(boolean enable) {
        if (enabled != enable) {
            enabled = enable;
            if (enable) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String command) {
        return server.getCommand(command, this);
    }

    /** Copies the resource of that path from the plug-in's jar into its data folder. */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        // Returns silently when the file exists and replace is false, where Bukkit logs a warning
        // that it already exists.
        if (out.exists() && !replace) {
            return;
        }
        try (InputStream in = classLoader.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            logger.severe("Could not save " + out + ": " + ex);
        }
    }
}
