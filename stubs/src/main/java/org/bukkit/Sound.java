package org.bukkit;

/** Stand-in for Bukkit's sounds: a few of the 1.12 names a config may give. */
public enum Sound {
    BLOCK_ANVIL_USE, BLOCK_CHEST_OPEN, BLOCK_NOTE_PLING, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP
}
