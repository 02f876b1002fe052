package org.bukkit.event.block;

/** Stand-in for the ways a player interacts. */
public enum Action {
    RIGHT_CLICK_AIR
}
