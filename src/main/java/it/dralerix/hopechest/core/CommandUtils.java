/*
 * Static helpers for commands: one asks a sender for a permission node, the other tells a player
 * apart from other senders.
 */
package it.dralerix.hopechest.core;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandUtils
{
    public static boolean hasPermission(CommandSender cs, String node)
    {
        return cs.hasPermission(node);
    }

    public static boolean isPlayer(CommandSender cs)
    {
        return cs instanceof Player;
    }
}
