package org.bukkit;

/** Stand-in for Bukkit's dye colours, with the INK_SACK data value of each. */
public enum DyeColor {
    BROWN((short) 3);

    private final short dyeData;

    DyeColor(short dyeData) {
        this.dyeData = dyeData;
    }

    public short getDyeData() {
        return dyeData;
    }
}
