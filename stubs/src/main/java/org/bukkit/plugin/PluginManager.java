package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Stand-in for the plug-in manager: the loaded plug-ins and the @EventHandler methods they
 * registered, called by priority, skipping cancelled events where the handler asks to.
 */
public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    private static final class Handler {
        final Listener listener;
        final Method method;
        final EventHandler annotation;
        final Plugin plugin;

        Handler(Listener listener, Method method, EventHandler annotation, Plugin plugin) {
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
            this.plugin = plugin;
        }
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<Plugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    /** Takes the listener class's public methods and those it declares itself, private ones too. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Registers even when the plug-in is disabled, where Bukkit's registerEvents throws an
        // IllegalPluginAccessException.
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, annotation, plugin));
            }
        }
    }

    public void unregisterAll(Plugin plugin) {
        handlers.removeIf(handler -> handler.plugin == plugin);
    }

    /**
     * Returns the event, where Bukkit's callEvent returns nothing, and runs on any thread without
     * Bukkit's check that synchronous events come from the main thread.
     */
    public <T extends Event> T callEvent(T event) {
        List<Handler> called = new ArrayList<>(handlers);
        called.sort(Comparator.comparing(handler -> handler.annotation.priority()));
        for (Handler handler : called) {
            if (!handler.method.getParameterTypes()[0].isInstance(event) || handler.annotation.ignoreCancelled()
                    && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException ex) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                        + handler.plugin.getName() + ": " + ex.getCause(), ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return event;
    }
}
