package org.bukkit.entity;

/** Stand-in for a horse of the versions before 1.11, with its variant. */
public interface Horse {
    enum Variant {
        HORSE, DONKEY, MULE, UNDEAD_HORSE, SKELETON_HORSE, LLAMA
    }

    Variant getVariant();
}
