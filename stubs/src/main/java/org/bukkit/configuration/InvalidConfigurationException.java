package org.bukkit.configuration;

/** Stand-in: a configuration file that is no valid YAML map. */
public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
