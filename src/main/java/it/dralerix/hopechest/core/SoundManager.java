package it.dralerix.hopechest.core;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * A sound named in the config, played to one player.
 */
public class SoundManager
{
    private final Sound sound;

    /**
     * An unknown sound name throws IllegalArgumentException.
     */
    public SoundManager(String name)
    {
        sound = Sound.valueOf(name.toUpperCase());
    }

    public void playPlayer(Player p)
    {
        p.playSound(p.getLocation(), sound, 1f, 1f);
    }
}
