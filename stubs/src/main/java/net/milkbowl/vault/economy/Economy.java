package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

/** Stand-in for Vault's economy service: deposits and withdrawals on a player's balance. */
public interface Economy {
    EconomyResponse depositPlayer(Player player, double amount);

    EconomyResponse withdrawPlayer(Player player, double amount);
}
