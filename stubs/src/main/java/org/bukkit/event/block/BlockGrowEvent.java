package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.CancellableEvent;

/** Stand-in: a block grows into a new state. */
public class BlockGrowEvent extends CancellableEvent {
    private final Block block;
    private final BlockState newState;

    public BlockGrowEvent(Block block, BlockState newState) {
        this.block = block;
        this.newState = newState;
    }

    public Block getBlock() {
        return block;
    }

    public BlockState getNewState() {
        return newState;
    }
}
