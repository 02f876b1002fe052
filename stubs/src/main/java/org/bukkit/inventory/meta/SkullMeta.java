package org.bukkit.inventory.meta;

import java.util.Objects;

import com.mojang.authlib.GameProfile;

/** Stand-in for a skull's meta: its owner name, and the game profile a server keeps privately. */
public class SkullMeta extends ItemMeta {
    private GameProfile profile;
    private String owner;

    /**
     * Only stores the name; the server's meta also builds a game profile from it.
     */
    public boolean setOwner(String name) {
        owner = name;
        return true;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && profile == null && owner == null;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(profile, ((SkullMeta) o).profile) && Objects.equals(owner, ((SkullMeta) o).owner);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), profile, owner);
    }

    @Override
    public String toString() {
        return super.toString() + (owner != null ? " owner " + owner : "") + (profile != null ? " textured" : "");
    }
}
