package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for a block of the world: its material, its data (growth stage) and, for a chest, its
 * live inventory. Each change is printed.
 */
public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private byte data;
    private Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    public byte getData() {
        return data;
    }

    public void setType(Material material) {
        setTypeAndData(material, (byte) 0);
    }

    public void setTypeAndData(Material material, byte stage) {
        Bukkit.getServer().print("[block] " + getLocation() + " " + type + " -> " + material + (stage != 0 ? " " + stage : ""));
        // Each chest block gets its own 27 slots here, while Bukkit joins two adjacent chests into
        // one 54-slot inventory.
        inventory = material == Material.CHEST || material == Material.TRAPPED_CHEST
                ? (material == type && inventory != null ? inventory : new Inventory(27, "Chest")) : null;
        type = material;
        data = stage;
    }

    /** A chest's state holds the block's live inventory; any other block's state is a copy. */
    public BlockState getState() {
        return inventory != null ? new Chest(this, inventory) : new BlockState(this, type, data);
    }

    public boolean isEmpty() {
        return type == Material.AIR;
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public Chunk getChunk() {
        return world.getChunkAt(x >> 4, z >> 4);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
