package org.bukkit.entity;

/** Stand-in for a zombie of the versions before 1.11, villager or not. */
public interface Zombie {
    boolean isVillager();

    Villager.Profession getVillagerProfession();
}
