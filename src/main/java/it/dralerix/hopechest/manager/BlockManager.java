/*
 * Immutable pairing of an owner UUID with an opaque type tag for one tracked chest block.
 */
package it.dralerix.hopechest.manager;

import java.util.UUID;

public class BlockManager {
    private final UUID owner;
    private final Object type;

    public BlockManager(UUID owner, Object type) {
        this.owner = owner;
        this.type = type;
    }

    public Object getType() {
        return this.type;
    }

    public UUID getOwner() {
        return this.owner;
    }
}
