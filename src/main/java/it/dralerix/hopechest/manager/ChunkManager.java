/*
 * Tracks chest blocks in insertion order, mapping each one to a BlockManager that holds its owner
 * and type tag, and answers lookups by block or by type. Every type match uses reference identity
 * (==), not equals. The typed queries share one filter that keeps entries whose tag is identical
 * to any passed type, so an empty types array matches nothing. addItemsToFirstInventory feeds
 * drops into the matching chests in that order, carrying leftovers forward until none remain.
 */
package it.dralerix.hopechest.manager;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class ChunkManager {
    /**
     * LinkedHashMap keeps first-insertion order, which decides which chest counts as first;
     * re-adding a block replaces its BlockManager without moving its position.
     */
    private final Map<Block, BlockManager> chests = new LinkedHashMap<>();

    public ChunkManager addChest(UUID owner, Block b, Object type) {
        this.chests.put(b, new BlockManager(owner, type));
        return this;
    }

    public boolean existChestWithType(Object type) {
        return this.chests.values().stream().anyMatch(bm -> bm.getType() == type);
    }

    public BlockManager getBlockManager(Block b) {
        return this.chests.get(b);
    }

    public Set<Block> getChests() {
        // Returns the live key view, so removing a block from it also stops tracking that chest.
        return this.chests.keySet();
    }

    public boolean isChest(Block b) {
        return this.chests.containsKey(b);
    }

    public BlockManager removeChest(Block b) {
        return this.chests.remove(b);
    }

    public List<Inventory> getFirstValidInventories(Object... types) {
        return this.chests.entrySet().stream()
                .filter(entry -> Stream.of(types).anyMatch(type -> type == entry.getValue().getType()))
                .map(entry -> ((InventoryHolder) entry.getKey().getState()).getInventory())
                .collect(Collectors.toList());
    }

    public List<Block> getFirstBlocks(Object... types) {
        return this.chests.entrySet().stream()
                .filter(entry -> Stream.of(types).anyMatch(type -> type == entry.getValue().getType()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    public Collection<ItemStack> addItemsToFirstInventory(Collection<ItemStack> drops, Object... types) {
        for (final Iterator<InventoryHolder> iterator = this.chests.entrySet().stream()
                .filter(entry -> Stream.of(types).anyMatch(type -> type == entry.getValue().getType()))
                .map(entry -> (InventoryHolder) entry.getKey().getState()).iterator(); iterator.hasNext(); ) {
            // addItem returns whatever did not fit, so drops shrinks to the leftovers passed to
            // the next chest; for example, 10 items put into a chest with room for 6 leave 4.
            drops = iterator.next().getInventory().addItem(drops.toArray(new ItemStack[drops.size()])).values();
            if (drops.isEmpty()) {
                break;
            }
        }

        return drops;
    }

}
