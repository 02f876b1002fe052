package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** Stand-in for a world: all air at first, its blocks and chunks made once and kept. */
public class World {
    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final Map<String, Block> blocks = new HashMap<>();
    private final Map<String, Chunk> chunks = new HashMap<>();
    private final List<ItemStack> dropped = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(this, x, y, z));
    }

    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(x + " " + z, key -> new Chunk(this, x, z));
    }

    /** Drops a copy of the item there; it lies in the world until taken by takeDroppedItems. */
    public void dropItem(Location location, ItemStack item) {
        dropped.add(item.clone());
        Bukkit.getServer().print("[drop] " + item + " at " + location);
    }

    public List<ItemStack> takeDroppedItems() {
        List<ItemStack> taken = new ArrayList<>(dropped);
        dropped.clear();
        return taken;
    }
}
