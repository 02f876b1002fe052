package uk.antiperson.stackmob.api.events;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

import uk.antiperson.stackmob.api.StackedEntity;

/** Stand-in for StackMob's event: a stacked creature dies; its drops are the death's drops. */
public class StackDeathEvent extends Event {
    private final Player killer;
    private final List<ItemStack> drops;
    private final StackedEntity stackedEntity;

    public StackDeathEvent(Player killer, List<ItemStack> drops, StackedEntity stackedEntity) {
        this.killer = killer;
        this.drops = drops;
        this.stackedEntity = stackedEntity;
    }

    public Player getKiller() {
        return killer;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public StackedEntity getStackedEntity() {
        return stackedEntity;
    }
}
