package org.bukkit.material;

import org.bukkit.Material;

/** Stand-in for the data of a cocoa block: its size. */
public class CocoaPlant extends MaterialData {
    public enum CocoaPlantSize {
        SMALL, MEDIUM, LARGE
    }

    private final CocoaPlantSize size;

    public CocoaPlant(CocoaPlantSize size) {
        super(Material.COCOA);
        this.size = size;
    }

    public CocoaPlantSize getSize() {
        return size;
    }
}
