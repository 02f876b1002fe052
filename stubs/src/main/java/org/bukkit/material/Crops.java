package org.bukkit.material;

import org.bukkit.CropState;
import org.bukkit.Material;

/** Stand-in for the data of a crop block: its growth stage. */
public class Crops extends MaterialData {
    private final CropState state;

    public Crops(Material type, CropState state) {
        super(type);
        this.state = state;
    }

    public CropState getState() {
        return state;
    }
}
