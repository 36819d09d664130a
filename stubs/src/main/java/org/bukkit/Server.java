// Stand-in for the game server: loads one plug-in as a server does, runs its worlds, ticks and
// commands; main() is its console (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File root;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender("CONSOLE");
    private JavaPlugin plugin;

    public Server(File root) {
        this.root = root;
        console.setOp(true);
        Bukkit.server = this;
    }

    /** Loads plugin.yml from the loader; the data folder is plugins/NAME/ under root. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of()))
                .forEach((label, command) -> commands.put(label, new PluginCommand((String) command.get("usage"))));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((node, permission) -> permissionDefaults.put(node, String.valueOf(permission.get("default"))));
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name));
        plugin.onEnable();
    }

    public void stop() {
        // Only onDisable() runs here; Bukkit also cancels a disabled plug-in's scheduled tasks
        // itself, while here the plug-in has to cancel its own.
        plugin.onDisable();
    }

    /** Moves every world's time on by 1 (the day cycle), then runs the tasks that are due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (World world : worlds.values()) {
                world.setTime(world.getTime() + 1);
            }
            scheduler.tick();
        }
    }

    public World loadWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Player getPlayer(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    public void join(Player player, World world) {
        worlds.values().forEach(other -> other.getPlayers().remove(player));
        world.getPlayers().add(player);
    }

    public List<BossBar> getBossBars() {
        return bossBars;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** The node's default in plugin.yml; an undeclared node is op. */
    public boolean hasDefaultPermission(String node, boolean op) {
        // Only true, false and not op are told apart and any other value counts as op, so
        // spellings such as notop or !op mean op here, while Bukkit reads them as not op.
        return switch (permissionDefaults.getOrDefault(node, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    /** An executor that returns false sends the usage. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        // Only the exact label is looked up, and load() keeps only each command's usage, so
        // aliases and a command's declared permission are ignored, unlike Bukkit, which resolves
        // aliases and checks that permission before the executor runs.
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    /** Starts with the plug-in jar in args[0], then runs console lines until "stop". */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] w = line.trim().split("\\s+");
            try {
                switch (w[0]) {
                    case "world" -> server.loadWorld(w[1]);
                    case "join" -> server.join(server.getPlayer(w[1]), server.getWorld(w[2]));
                    case "op" -> server.getPlayer(w[1]).setOp(true);
                    case "perm" -> server.getPlayer(w[1]).setPermission(w[2], Boolean.parseBoolean(w[3]));
                    case "sleep", "wake" -> server.getPlayer(w[1]).setSleeping(w[0].equals("sleep"));
                    case "time" -> {
                        World world = server.getWorld(w[1]);
                        if (w.length > 2) world.setTime(Long.parseLong(w[2]));
                        System.out.println(world.getName() + " time " + world.getTime());
                    }
                    case "tick" -> server.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                    case "bars" -> server.bossBars.stream().filter(bar -> !bar.getPlayers().isEmpty())
                            .forEach(bar -> System.out.printf("bar \"%s\" progress %s %s %s viewers %s%n", bar.getTitle(),
                                    bar.getProgress(), bar.getColor(), bar.getStyle(), bar.getPlayers()));
                    default -> {
                        if (!line.contains("/")) throw new IllegalArgumentException("unknown: " + line);
                        server.dispatch(w[0].startsWith("/") ? server.console : server.getPlayer(w[0]),
                                line.substring(line.indexOf('/') + 1));
                    }
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
    }
}
