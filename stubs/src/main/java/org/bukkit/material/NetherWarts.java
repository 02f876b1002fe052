package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.NetherWartsState;

/** Stand-in for the data of a nether wart block: its stage. */
public class NetherWarts extends MaterialData {
    private final NetherWartsState state;

    public NetherWarts(NetherWartsState state) {
        super(Material.NETHER_WARTS);
        this.state = state;
    }

    public NetherWartsState getState() {
        return state;
    }
}
