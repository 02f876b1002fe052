package org.bukkit.block;

import org.bukkit.CropState;
import org.bukkit.Material;
import org.bukkit.NetherWartsState;
import org.bukkit.material.CocoaPlant;
import org.bukkit.material.Crops;
import org.bukkit.material.MaterialData;
import org.bukkit.material.NetherWarts;

/** Stand-in for the state of a block: its material and the material data of its stage. */
public class BlockState {
    private final Block block;
    private final Material type;
    private final byte data;

    public BlockState(Block block, Material type, byte data) {
        this.block = block;
        this.type = type;
        this.data = data;
    }

    public Block getBlock() {
        return block;
    }

    public Material getType() {
        return type;
    }

    /** Crops give Crops (beetroot is ripe at stage 3), nether wart NetherWarts, cocoa CocoaPlant. */
    public MaterialData getData() {
        switch (type) {
            case CROPS:
            case CARROT:
            case POTATO:
                return new Crops(type, CropState.values()[Math.min(data, 7)]);
            case BEETROOT_BLOCK:
                return new Crops(type, data >= 3 ? CropState.RIPE : CropState.values()[data]);
            case NETHER_WARTS:
                return new NetherWarts(NetherWartsState.values()[Math.min(data, 3)]);
            case COCOA:
                return new CocoaPlant(CocoaPlant.CocoaPlantSize.values()[Math.min(data, 2)]);
            default:
                return new MaterialData(type);
        }
    }
}
