package it.dralerix.hopechest.core;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Hooks into Vault's economy and StackMob when the server has them.
 */
public class Dependency
{
    private static Economy eco;
    private static boolean stackMob;

    /**
     * True when Vault is loaded and an Economy provider is registered; the provider is kept.
     */
    public static boolean setupEconomy()
    {
        eco = null;
        if(Bukkit.getPluginManager().getPlugin("Vault") == null)
            return false;

        RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
        if(rsp == null)
            return false;

        eco = rsp.getProvider();
        return eco != null;
    }

    public static boolean setupStackMob()
    {
        stackMob = Bukkit.getPluginManager().getPlugin("StackMob") != null;
        return stackMob;
    }

    public static Economy getEco()
    {
        return eco;
    }

    public static boolean isVaultEnabled()
    {
        return eco != null;
    }

    public static boolean isStackMobEnabled()
    {
        return stackMob;
    }
}
