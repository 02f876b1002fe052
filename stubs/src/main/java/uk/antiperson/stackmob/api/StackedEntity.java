package uk.antiperson.stackmob.api;

import org.bukkit.entity.Entity;

/** Stand-in for StackMob's view of a stacked entity. */
public class StackedEntity {
    private final Entity entity;

    public StackedEntity(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
