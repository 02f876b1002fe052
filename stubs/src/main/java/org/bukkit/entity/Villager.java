package org.bukkit.entity;

/** Stand-in for a villager's professions, HUSK standing for husks before 1.11. */
public interface Villager {
    enum Profession {
        FARMER, HUSK
    }
}
