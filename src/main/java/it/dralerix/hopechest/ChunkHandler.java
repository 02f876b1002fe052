/*
 * Saves a player's chest records whenever that player leaves the server, passing the quitting
 * player's UUID and current name to ChunkDatabase.savePlayerData, which writes the file in an
 * asynchronous scheduler task.
 */
package it.dralerix.hopechest;

import java.io.File;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ChunkHandler implements Listener
{
    private final JavaPlugin pl;
    private final File datafolder;
    
    public ChunkHandler(JavaPlugin pl, File datafolder)
    {
        this.pl = pl;
        this.datafolder = datafolder;
    }
    
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent e)
    {
        ChunkDatabase.savePlayerData(pl, e.getPlayer().getUniqueId(), e.getPlayer().getName(), datafolder);
    }
}
