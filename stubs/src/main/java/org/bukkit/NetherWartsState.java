package org.bukkit;

/** Stand-in for Bukkit's nether wart stages, one for each data value 0 to 3. */
public enum NetherWartsState {
    SEEDED, STAGE_ONE, STAGE_TWO, RIPE
}
