package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.CancellableEvent;

/** Stand-in: a piston extends towards a face. */
public class BlockPistonExtendEvent extends CancellableEvent {
    /**
     * Bukkit also lists the pushed blocks; not here.
     */
    private final Block piston;
    private final BlockFace direction;

    public BlockPistonExtendEvent(Block piston, BlockFace direction) {
        this.piston = piston;
        this.direction = direction;
    }

    public Block getBlock() {
        return piston;
    }

    public BlockFace getDirection() {
        return direction;
    }
}
