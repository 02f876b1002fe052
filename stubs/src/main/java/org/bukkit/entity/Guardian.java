package org.bukkit.entity;

/** Stand-in for a guardian, elder or not. */
public interface Guardian {
    boolean isElder();
}
