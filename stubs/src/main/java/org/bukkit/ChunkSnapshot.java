/*
 * Carries only a world name and coordinates, while a Bukkit snapshot also copies the chunk's
 * blocks.
 */
package org.bukkit;

/** Stand-in for a still copy of a chunk: its world name and coordinates. */
public class ChunkSnapshot {
    private final String worldName;
    private final int x, z;

    ChunkSnapshot(String worldName, int x, int z) {
        this.worldName = worldName;
        this.x = x;
        this.z = z;
    }

    public String getWorldName() {
        return worldName;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkSnapshot && ((ChunkSnapshot) o).worldName.equals(worldName) && ((ChunkSnapshot) o).x == x && ((ChunkSnapshot) o).z == z;
    }

    @Override
    public int hashCode() {
        return worldName.hashCode() * 31 * 31 + x * 31 + z;
    }
}
