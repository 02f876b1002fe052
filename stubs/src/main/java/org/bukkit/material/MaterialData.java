package org.bukkit.material;

import org.bukkit.Material;

/** Stand-in for the data of a block or item of one material. */
public class MaterialData {
    private final Material type;

    public MaterialData(Material type) {
        this.type = type;
    }

    public Material getItemType() {
        return type;
    }
}
