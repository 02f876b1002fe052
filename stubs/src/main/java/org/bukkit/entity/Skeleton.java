package org.bukkit.entity;

/** Stand-in for a skeleton of the versions before 1.11, with its kind. */
public interface Skeleton {
    enum SkeletonType {
        NORMAL, WITHER, STRAY
    }

    SkeletonType getSkeletonType();
}
