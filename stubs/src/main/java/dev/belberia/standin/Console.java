// Stand-in for a Minecraft server's console (no registry serves a server): loads one plug-in jar as a
// Bukkit server does, then reads lines that make players join, act and die, and that run commands.
package dev.belberia.standin;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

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
import java.util.List;
import java.util.Map;

public class Console {

    private final Server server;
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            server.print("[to CONSOLE] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /**
     * Loads the plug-in in pluginFile (a jar, or a folder of classes) from its plugin.yml, with its
     * data folder plugins/NAME under root, registers its commands and enables it.
     */
    public Console(File root, File pluginFile, PrintStream out) throws Exception {
        server = new Server(out);
        Bukkit.setServer(server);
        URLClassLoader loader = new URLClassLoader(new URL[]{pluginFile.toURI().toURL()}, Console.class.getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) throw new IllegalArgumentException(pluginFile + " holds no plugin.yml");
        Map<String, Object> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        Object commands = description.get("commands");
        if (commands instanceof Map) {
            for (Map.Entry<?, ?> command : ((Map<?, ?>) commands).entrySet()) {
                Object usage = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("usage") : null;
                server.register(new PluginCommand(String.valueOf(command.getKey()), usage == null ? null : usage.toString()));
            }
        }
        plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, new PluginDescriptionFile(name, String.valueOf(description.get("version"))), new File(root, "plugins" + File.separator + name));
        plugin.onEnable();
    }

    /** Runs one console line. */
    public void run(String line) {
        String[] words = line.trim().split(" ");
        Player player = words.length > 1 ? server.getPlayer(words[1]) : null;
        if (player == null && words.length > 1 && Arrays.asList("perm", "level", "fill", "as", "use", "kill", "inv").contains(words[0])) {
            server.print("No player named " + words[1] + " is online.");
            return;
        }
        switch (words[0]) {
            case "join":
                server.join(words[1]);
                break;
            case "perm":
                player.grant(words[2]);
                break;
            case "level":
                player.setLevel(Integer.parseInt(words[2]));
                player.setExp(0);
                break;
            case "fill":
                for (int i = 0; i < player.getInventory().getSize(); i++) {
                    if (player.getInventory().getItem(i) == null) player.getInventory().setItem(i, new ItemStack(Material.STONE, 1, (short) 0));
                }
                break;
            case "as":
                dispatch(player, line.trim().split(" ", 3)[2]);
                break;
            case "use":
                // Only the event is fired and reported: an uncancelled right click leaves the held
                // item as it is, whereas on a real server the experience bottle would then be
                // thrown.
                PlayerInteractEvent interact = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR);
                server.getPluginManager().callEvent(interact);
                server.print("[use " + player.getName() + "] cancelled: " + interact.isCancelled());
                break;
            case "kill":
                kill(player, server.getPlayer(words[2]));
                break;
            case "inv":
                server.print("[inv " + player.getName() + "] level " + player.getLevel() + ", progress " + player.getExp());
                for (int i = 0; i < player.getInventory().getSize(); i++) {
                    if (player.getInventory().getItem(i) != null) server.print("[inv " + player.getName() + "] slot " + i + ": " + player.getInventory().getItem(i));
                }
                break;
            default:
                dispatch(console, line.trim());
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = server.getPluginCommand(words[0]);
        if (command == null) sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The player dies by the killer's hand, drops what the death event leaves, and respawns empty at level 0. */
    private void kill(Player player, Player killer) {
        PlayerInventory inventory = player.getInventory();
        List<ItemStack> drops = new ArrayList<>();
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) drops.add(inventory.getItem(i));
            inventory.setItem(i, null);
        }
        player.setKiller(killer);
        PlayerDeathEvent death = new PlayerDeathEvent(player, drops, Math.min(7 * player.getLevel(), 100));
        server.getPluginManager().callEvent(death);
        for (ItemStack drop : death.getDrops()) server.print("[drop at " + player.getName() + "] " + drop);
        server.print("[drop at " + player.getName() + "] experience: " + death.getDroppedExp());
        player.setKiller(null);
        // The player is back at level 0 at once, with no respawn step, unlike a real server, where
        // a dead player stays dead until respawning.
        player.setLevel(0);
        player.setExp(0);
        player.setTotalExperience(0);
    }

    /** java -jar bukkit-standin.jar PLUGIN.jar: the data folder lies under the working directory. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar bukkit-standin.jar <plug-in jar>");
            System.exit(2);
        }
        Console console = new Console(new File("."), new File(args[0]), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.trim().isEmpty()) continue;
            try {
                console.run(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        console.plugin.onDisable();
    }
}
