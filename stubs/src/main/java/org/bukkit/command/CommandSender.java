package org.bukkit.command;

/** Stand-in for whoever can send a command and be sent messages. */
public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean hasPermission(String node);
}
