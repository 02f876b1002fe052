package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.CancellableEvent;

/** Stand-in: a liquid flows from one block into another. */
public class BlockFromToEvent extends CancellableEvent {
    /**
     * Bukkit also offers getFace; this lacks it.
     */
    private final Block from;
    private final Block to;

    public BlockFromToEvent(Block from, Block to) {
        this.from = from;
        this.to = to;
    }

    public Block getBlock() {
        return from;
    }

    public Block getToBlock() {
        return to;
    }
}
