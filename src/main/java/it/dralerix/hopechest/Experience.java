/*
 * A Bukkit listener that also implements both the GUI and chest interfaces shared with the other
 * chest types. Its spawn handler acts only on experience orbs.
 */
package it.dralerix.hopechest;

import it.dralerix.hopechest.Interfaces.BaseChest;
import it.dralerix.hopechest.Interfaces.GUI;

import java.util.Collection;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;

public class Experience implements Listener, GUI, BaseChest
{
    
    /**
     * ignoreCancelled=true keeps spawns that another handler already cancelled from reaching this
     * method. HIGHEST priority makes it run after lower-priority handlers.
     */
    @EventHandler(ignoreCancelled=true,priority = EventPriority.HIGHEST)
    private void onExperienceOrbSpawn(EntitySpawnEvent e)
    {
        // The entity type is checked first, so the cast below never receives a non-orb entity.
        if(e.getEntityType()==EntityType.EXPERIENCE_ORB)
        {
            ExperienceOrb entity = (ExperienceOrb)e.getEntity();
        }  
    }

    @Override
    public Map<ItemStack, ItemStack> getGuiMap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Material getType() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Collection<ItemStack> getChests() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public BaseChest parse(FileConfiguration c) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Map<String, ItemStack> getItemByNameMap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
