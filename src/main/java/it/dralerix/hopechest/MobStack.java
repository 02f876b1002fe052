/*
 * Handles StackMob's death event for stacked mobs, with the rules Mob.onDeath uses for single
 * ones, reading the Configuration and blacklist that Mob.parse builds and passes in. When the
 * chunk holds a matching mob chest, the drops, plus a head when configured, go into
 * ChunkDatabase.addMobDrops.
 */
package it.dralerix.hopechest;

import it.dralerix.hopechest.core.MobUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import uk.antiperson.stackmob.api.events.StackDeathEvent;

public class MobStack extends Mob implements Listener
{

    /**
     * The Mob part of this object is never parsed, so the settings this handler uses live in these
     * fields.
     */
    private final Mob.Configuration config;
    private final Set<Material> blacklist;
    
    public MobStack(JavaPlugin pl, Mob.Configuration config, Set<Material> blacklist)
    {
        super(pl);
        this.config = config;
        this.blacklist = blacklist;
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onStackDeath(StackDeathEvent e)
    {
        // A creative kill with creativeDrop off clears the items and stops; unlike Mob.onDeath,
        // experience is untouched and no spawn-reason check is made at any point.
        if(e.getKiller() != null && e.getKiller().getGameMode() == GameMode.CREATIVE && config.getCreativeDrop() == false)
        {
            e.getDrops().clear();
            return;
        }
        
        // Stacked entities that are not living cannot be typed, so their drops stay as they are.
        if (!(e.getStackedEntity().getEntity() instanceof LivingEntity))
            return;

        MobUtils.CreatureType ct = MobUtils.CreatureType.getByLivingEntity((LivingEntity) e.getStackedEntity().getEntity());

        // The head-placement rules match Mob.onDeath: the head reaches a mob chest, and with
        // headDropAnyway it also drops when the chunk has none.
        Collection<ItemStack> drops = new ArrayList<>(e.getDrops());
        if (config.getHeadDrop())
        {
            ItemStack head = HeadDatabase.getSkullByType(ct);

            if (Objects.nonNull(head))
            {
                if(config.getHeadDropAnyway())
                {
                    e.getDrops().add(head);
                }
                drops.add(head);
            }
        }
        
        // A chest of this type or an ALL chest in the death chunk qualifies; otherwise the world
        // drops stay, with the head only under headDropAnyway.
        if (!ChunkDatabase.thereIsMobChest(e.getStackedEntity().getEntity().getLocation().getChunk(), ct, MobUtils.CreatureType.ALL))
        {
            return;
        }

        // Blacklisted materials leave the copy, so they are neither stored nor dropped.
        drops = drops.stream().filter(item -> !blacklist.contains(item.getType())).collect(Collectors.toList());

        e.getDrops().clear();
        e.getDrops().addAll(ChunkDatabase.addMobDrops(e.getStackedEntity().getEntity().getLocation().getChunk(), drops, ct, MobUtils.CreatureType.ALL));
    }
}
