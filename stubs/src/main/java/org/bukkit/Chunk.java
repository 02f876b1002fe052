/*
 * Snapshots here hold no block data, unlike Bukkit's.
 */
package org.bukkit;

/** Stand-in for a 16x16 column of a world. */
public class Chunk {
    private final World world;
    private final int x, z;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public ChunkSnapshot getChunkSnapshot() {
        return new ChunkSnapshot(world.getName(), x, z);
    }
}
