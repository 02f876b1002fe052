package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import uk.antiperson.stackmob.api.StackedEntity;
import uk.antiperson.stackmob.api.events.StackDeathEvent;

/**
 * The stand-in server's console: loads a plug-in jar as a server does, after stand-in Vault and
 * StackMob plug-ins, and reads one console line at a time (see the README). Each line only drives
 * the stand-in's own objects and fires the events a server would fire for it.
 */
public class Console {
    private static final String STACK_SIZE = "stackmob:stack-size";

    private final Server server;
    private final World world;
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final MemoryEconomy economy = new MemoryEconomy();
    private final JavaPlugin stackMob = new JavaPlugin() {
    };
    private final Map<Integer, LivingEntity> creatures = new HashMap<>();
    private int lastCreature;

    public Console(File folder, PrintStream out) {
        server = new Server(folder, out);
        world = server.getWorld("world");
        JavaPlugin vault = new JavaPlugin() {
        };
        vault.init(server, "Vault", Console.class.getClassLoader());
        stackMob.init(server, "StackMob", Console.class.getClassLoader());
        server.getServicesManager().register(Economy.class, economy, vault);
        server.getPluginManager().addPlugin(vault);
        server.getPluginManager().addPlugin(stackMob);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: Console <plug-in jar>");
            return;
        }
        Console console = new Console(new File("."), System.out);
        console.start(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            console.run(line);
        }
        console.stop();
    }

    /** Loads the jar's plugin.yml and main class, then enables every plug-in. */
    public void start(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader());
        URL descriptor = loader.findResource("plugin.yml");
        if (descriptor == null) {
            throw new IllegalArgumentException(jar + " holds no plugin.yml");
        }
        YamlConfiguration description = new YamlConfiguration();
        try (InputStream in = descriptor.openStream()) {
            description.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, description.getString("name"), loader);
        ConfigurationSection commands = description.getConfigurationSection("commands");
        if (commands != null) {
            commands.getKeys(false).forEach(name -> server.getCommand(name, plugin));
        }
        server.getPluginManager().addPlugin(plugin);
        enable();
    }

    private void enable() {
        for (Plugin plugin : server.getPluginManager().getPlugins()) {
            try {
                ((JavaPlugin) plugin).setEnabled(true);
            } catch (RuntimeException ex) {
                server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName() + ": " + ex, ex);
            }
        }
    }

    /**
     * Unlike a server's disablePlugin, this only calls setEnabled(false): the plug-in's listeners
     * stay registered and its tasks and services stay in place.
     */
    private void disable() {
        List<Plugin> plugins = new ArrayList<>(server.getPluginManager().getPlugins());
        for (int i = plugins.size() - 1; i >= 0; i--) {
            try {
                ((JavaPlugin) plugins.get(i)).setEnabled(false);
            } catch (RuntimeException ex) {
                server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugins.get(i).getName() + ": " + ex, ex);
            }
        }
    }

    public void stop() throws InterruptedException {
        disable();
        server.getScheduler().waitForTasks();
    }

    /** Runs one console line; a wrong line prints a short error. */
    public void run(String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+");
        try {
            if (!line.trim().isEmpty()) {
                execute(line.trim(), words);
            }
        } catch (RuntimeException ex) {
            server.print("error: " + (ex.getMessage() != null ? ex.getMessage() : ex.toString()));
        }
        // Unlike a server, the console waits here until every asynchronous task has ended, so
        // their work is done before the next line runs.
        server.getScheduler().waitForTasks();
    }

    private void execute(String line, String[] w) {
        if (line.startsWith("/")) {
            server.dispatchCommand(console, line.substring(1));
            return;
        }
        switch (w[0]) {
            case "join":
                // Adds the player without firing any join or login event, unlike a server.
                Player joined = new Player(w[1], w.length > 2 && w[2].equals("op"), new Location(world, 0, 64, 0));
                server.addPlayer(joined);
                server.print(joined.getName() + " joined the game");
                break;
            case "quit":
                Player left = player(w[1]);
                server.getPluginManager().callEvent(new PlayerQuitEvent(left));
                server.removePlayer(left);
                server.print(left.getName() + " left the game");
                break;
            case "as":
                server.dispatchCommand(player(w[1]), line.substring(line.indexOf('/') + 1));
                break;
            case "item":
                ItemStack given = new ItemStack(material(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1);
                player(w[1]).getInventory().addItem(given).values().forEach(rest -> world.dropItem(player(w[1]).getLocation(), rest));
                server.print("gave " + given + " to " + w[1]);
                break;
            case "hold":
                player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                server.print(w[1] + " holds slot " + w[2]);
                break;
            case "inv":
                Inventory inventory = player(w[1]).getInventory();
                for (int i = 0; i < inventory.getSize(); i++) {
                    if (inventory.getItem(i) != null) {
                        server.print("slot " + i + ": " + inventory.getItem(i));
                    }
                }
                break;
            case "gamemode":
                player(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase()));
                server.print(w[1] + " is in " + w[2].toUpperCase() + " mode");
                break;
            case "money":
                if (w.length > 2) {
                    economy.setBalance(w[1], Double.parseDouble(w[2]));
                }
                server.print(w[1] + " has " + economy.getBalance(w[1]));
                break;
            case "open":
                BlockState container = block(w, 2).getState();
                if (!(container instanceof InventoryHolder)) {
                    throw new IllegalArgumentException("no container at " + w[2] + " " + w[3] + " " + w[4]);
                }
                player(w[1]).openInventory(((InventoryHolder) container).getInventory());
                break;
            case "click":
                click(player(w[1]), Integer.parseInt(w[2]));
                break;
            case "use":
                ItemStack held = player(w[1]).getInventory().getItemInMainHand();
                report(new PlayerInteractEvent(player(w[1]), Action.RIGHT_CLICK_AIR, held.getType() == Material.AIR ? null : held));
                break;
            case "set":
                block(w, 1).setTypeAndData(material(w[4]), w.length > 5 ? Byte.parseByte(w[5]) : 0);
                break;
            case "place":
                place(player(w[1]), block(w, 2));
                break;
            case "break":
                Block broken = block(w, 2);
                if (!report(new BlockBreakEvent(broken, player(w[1])))) {
                    // Only a chest's contents drop; a server in survival would usually also drop
                    // the broken block's own item.
                    if (broken.getState() instanceof Chest && player(w[1]).getGameMode() != GameMode.CREATIVE) {
                        Arrays.stream(((Chest) broken.getState()).getInventory().getContents()).filter(item -> item != null)
                                .forEach(item -> world.dropItem(broken.getLocation(), item));
                    }
                    broken.setType(Material.AIR);
                }
                break;
            case "grow":
                Block grown = block(w, 1);
                if (!report(new BlockGrowEvent(grown, new BlockState(grown, material(w[4]), (byte) 0)))) {
                    grown.setType(material(w[4]));
                }
                break;
            case "piston":
                // Only fires the event: no block moves, cancelled or not, where a server pushes
                // the blocks in front.
                report(new BlockPistonExtendEvent(block(w, 1), BlockFace.valueOf(w[4].toUpperCase())));
                break;
            case "flow":
                if (!report(new BlockFromToEvent(block(w, 1), block(w, 4)))) {
                    // The destination always turns to WATER, even where the source block is lava.
                    block(w, 4).setType(Material.WATER);
                }
                break;
            case "explode":
                List<Block> blocks = new ArrayList<>();
                for (int i = 1; i + 2 < w.length; i += 3) {
                    blocks.add(block(w, i));
                }
                EntityExplodeEvent explosion = new EntityExplodeEvent(blocks);
                if (!report(explosion)) {
                    // Removed blocks drop nothing, where a server drops part of them.
                    explosion.blockList().forEach(b -> b.setType(Material.AIR));
                }
                break;
            case "spawn":
                spawn(w);
                break;
            case "kill":
                kill(w);
                break;
            case "look":
                Block looked = block(w, 1);
                server.print(looked.getType() + (looked.getData() != 0 ? " " + looked.getData() : ""));
                if (looked.getState() instanceof Chest) {
                    ItemStack[] contents = ((Chest) looked.getState()).getInventory().getContents();
                    for (int i = 0; i < contents.length; i++) {
                        if (contents[i] != null) {
                            server.print("slot " + i + ": " + contents[i]);
                        }
                    }
                }
                break;
            case "drops":
                List<ItemStack> dropped = world.takeDroppedItems();
                dropped.forEach(item -> server.print("on the ground: " + item));
                if (dropped.isEmpty()) {
                    server.print("nothing on the ground");
                }
                break;
            case "reload":
                // A server's reload makes new plug-in objects from the jars; here the same objects
                // are only switched off and on.
                disable();
                enable();
                break;
            default:
                throw new IllegalArgumentException("unknown line: " + line);
        }
    }

    /** Fires the event and prints when it was cancelled; true when it was. */
    private boolean report(Event event) {
        server.getPluginManager().callEvent(event);
        boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
        if (cancelled) {
            server.print(event.getClass().getSimpleName() + " cancelled");
        }
        return cancelled;
    }

    private void click(Player player, int slot) {
        Inventory top = player.getOpenInventory();
        if (top == null) {
            throw new IllegalArgumentException(player.getName() + " has no inventory open");
        }
        // A slot past the open inventory maps straight onto the player's slots, so slot 27 of a
        // 27-slot chest gives player slot 0; a server's raw slots put the hotbar last, so raw 27
        // is player slot 9 there.
        Inventory clicked = slot < top.getSize() ? top : player.getInventory();
        int index = slot < top.getSize() ? slot : slot - top.getSize();
        if (!report(new InventoryClickEvent(player, top, clicked, index)) && clicked == top && top.getItem(index) != null) {
            ItemStack taken = top.getItem(index);
            top.setItem(index, null);
            player.getInventory().addItem(taken);
            server.print(player.getName() + " took " + taken);
        }
    }

    private void place(Player player, Block block) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held.getType() == Material.AIR) {
            throw new IllegalArgumentException(player.getName() + " holds nothing");
        }
        Material before = block.getType();
        block.setType(held.getType());
        if (report(new BlockPlaceEvent(block, held, player))) {
            block.setType(before);
        } else if (player.getGameMode() != GameMode.CREATIVE) {
            held.setAmount(held.getAmount() - 1);
        }
    }

    private void spawn(String[] w) {
        LivingEntity creature = new LivingEntity(EntityType.valueOf(w[1].toUpperCase()),
                new Location(world, Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
        if (w.length > 6 && Integer.parseInt(w[6]) > 1) {
            creature.setMetadata(STACK_SIZE, new FixedMetadataValue(stackMob, Integer.parseInt(w[6])));
        }
        CreatureSpawnEvent.SpawnReason reason = w.length > 5 ? CreatureSpawnEvent.SpawnReason.valueOf(w[5].toUpperCase())
                : CreatureSpawnEvent.SpawnReason.NATURAL;
        if (!report(new CreatureSpawnEvent(creature, reason))) {
            creatures.put(++lastCreature, creature);
            server.print("spawned " + creature.getType() + " " + lastCreature);
        }
    }

    /** A death drops 5 XP and the listed items, unless the handlers change them. */
    private void kill(String[] w) {
        LivingEntity creature = creatures.get(Integer.parseInt(w[1]));
        if (creature == null) {
            throw new IllegalArgumentException("no creature " + w[1]);
        }
        boolean killed = w.length > 2 && !w[2].contains(":");
        List<ItemStack> drops = new ArrayList<>();
        for (int i = killed ? 3 : 2; i < w.length; i++) {
            String[] pair = w[i].split(":");
            drops.add(new ItemStack(material(pair[0]), Integer.parseInt(pair[1])));
        }
        creature.setKiller(killed ? player(w[2]) : null);
        creatures.remove(Integer.parseInt(w[1]));
        // A server's starting XP depends on the creature; here it is a fixed 5.
        EntityDeathEvent death = server.getPluginManager().callEvent(new EntityDeathEvent(creature, drops, 5));
        if (creature.hasMetadata(STACK_SIZE)) {
            server.getPluginManager().callEvent(new StackDeathEvent(creature.getKiller(), drops, new StackedEntity(creature)));
        }
        drops.forEach(item -> world.dropItem(creature.getLocation(), item));
        server.print(creature.getType() + " died, " + death.getDroppedExp() + " XP");
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return player;
    }

    private Block block(String[] w, int from) {
        return world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase());
    }
}
