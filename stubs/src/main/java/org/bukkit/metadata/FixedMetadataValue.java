/*
 * Lacks Bukkit's asInt and other typed getters.
 */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/** Stand-in for a metadata value that never changes. */
public class FixedMetadataValue implements MetadataValue {
    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    public Plugin getOwningPlugin() {
        return owningPlugin;
    }

    @Override
    public Object value() {
        return value;
    }
}
