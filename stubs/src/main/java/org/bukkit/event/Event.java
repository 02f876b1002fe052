package org.bukkit.event;

/** Stand-in for an event the server fires to the registered handlers. */
public abstract class Event {
}
