package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;

/**
 * Stand-in for an online player. Its id is the offline-mode one made from its name; an operator
 * holds every permission, anyone else none. Messages and sounds it gets are printed.
 */
public class Player extends HumanEntity {
    private final String name;
    private final boolean op;

    public Player(String name, boolean op, Location location) {
        super(location);
        this.name = name;
        this.op = op;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[to " + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String node) {
        return op;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("[sound to " + name + "] " + sound);
    }
}
