package org.bukkit.entity;

/** Stand-in for an experience orb. */
public interface ExperienceOrb {
}
