package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

/** Stand-in: a creature spawns, for a reason. */
public class CreatureSpawnEvent extends EntitySpawnEvent {
    /**
     * Bukkit has more reasons, such as CHUNK_GEN and JOCKEY.
     */
    public enum SpawnReason {
        NATURAL, SPAWNER, SPAWNER_EGG, EGG, BREEDING, BUILD_IRONGOLEM, BUILD_SNOWMAN, SLIME_SPLIT, CUSTOM, DEFAULT
    }

    private final SpawnReason reason;

    public CreatureSpawnEvent(LivingEntity entity, SpawnReason reason) {
        super(entity);
        this.reason = reason;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) super.getEntity();
    }

    public SpawnReason getSpawnReason() {
        return reason;
    }
}
