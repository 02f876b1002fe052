package org.bukkit;

/** Stand-in for Bukkit's crop growth stages, one for each data value 0 to 7. */
public enum CropState {
    SEEDED, GERMINATED, VERY_SMALL, SMALL, MEDIUM, TALL, VERY_TALL, RIPE
}
