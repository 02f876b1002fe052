package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.entity.Player;

/** Stand-in for the economy a Vault server would have: balances in memory, 0 at first. */
public class MemoryEconomy implements Economy {
    /**
     * Balances are keyed by the lower-cased player name, so names that differ only in case share
     * one balance.
     */
    private final Map<String, Double> balances = new HashMap<>();

    public double getBalance(String player) {
        return balances.getOrDefault(player.toLowerCase(), 0d);
    }

    public void setBalance(String player, double amount) {
        balances.put(player.toLowerCase(), amount);
    }

    @Override
    public EconomyResponse depositPlayer(Player player, double amount) {
        if (amount < 0) {
            return new EconomyResponse(false);
        }
        setBalance(player.getName(), getBalance(player.getName()) + amount);
        return new EconomyResponse(true);
    }

    /** A withdrawal past the balance fails and takes nothing. */
    @Override
    public EconomyResponse withdrawPlayer(Player player, double amount) {
        if (amount < 0 || amount > getBalance(player.getName())) {
            return new EconomyResponse(false);
        }
        setBalance(player.getName(), getBalance(player.getName()) - amount);
        return new EconomyResponse(true);
    }
}
