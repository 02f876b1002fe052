package org.bukkit.command;

import org.bukkit.Bukkit;

/** Stand-in for the server console: it holds every permission and its messages are printed. */
public class ConsoleCommandSender implements CommandSender {
    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[to CONSOLE] " + message);
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }
}
