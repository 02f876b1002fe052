package org.bukkit.metadata;

/** Stand-in for a metadata value set on an entity by a plug-in. */
public interface MetadataValue {
    Object value();
}
