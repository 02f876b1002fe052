package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.CancellableEvent;

/** Stand-in: an explosion destroys the blocks of its list. */
public class EntityExplodeEvent extends CancellableEvent {
    private final List<Block> blocks;

    public EntityExplodeEvent(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
