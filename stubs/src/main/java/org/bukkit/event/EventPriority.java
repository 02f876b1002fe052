package org.bukkit.event;

/** Stand-in for handler priorities, called from LOWEST to MONITOR. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
