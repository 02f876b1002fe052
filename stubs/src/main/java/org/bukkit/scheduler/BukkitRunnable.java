package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for a task a plug-in hands to the scheduler. */
public abstract class BukkitRunnable implements Runnable {
    public void runTaskAsynchronously(Plugin plugin) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
    }
}
