package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

/** Stand-in for an entity: its type, place and the metadata plug-ins set on it. */
public class Entity implements CommandSender {
    private final EntityType type;
    private final Location location;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** A plug-in's new value replaces its old one under the same key. */
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(old -> old instanceof FixedMetadataValue && value instanceof FixedMetadataValue
                && ((FixedMetadataValue) old).getOwningPlugin() == ((FixedMetadataValue) value).getOwningPlugin());
        values.add(value);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key) && !metadata.get(key).isEmpty();
    }

    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, new ArrayList<>()));
    }

    /**
     * Bukkit gives the entity's display name, while here it is the type's constant, such as
     * ZOMBIE.
     */
    @Override
    public String getName() {
        return type.name();
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean hasPermission(String node) {
        return false;
    }
}
