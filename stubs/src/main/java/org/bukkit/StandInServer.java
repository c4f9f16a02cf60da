// Stand-in for a Minecraft server: loads plugins/*.jar, then plays players from console lines.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {
    public static void main(String[] args) throws Exception {
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        start(new File("."), jars == null ? new File[0] : jars);
        Scanner console = new Scanner(System.in, "UTF-8");
        for (String line; console.hasNextLine() && !(line = console.nextLine()).equals("stop");) {
            command(line);
        }
    }

    /** Loads and enables each plug-in, a jar or a classes folder. */
    public static void start(File serverFolder, File... plugins) throws Exception {
        Bukkit.pluginManager = new PluginManager();
        Bukkit.players.clear();
        for (File file : plugins) {
            URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()},
                    StandInServer.class.getClassLoader());
            Map<String, Object> description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new Yaml().load(in);
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
            plugin.init(new File(serverFolder, "plugins/" + description.get("name")));
            plugin.onEnable();
        }
    }

    /** join NAME [PERMISSION...] | chat NAME TEXT... | kick NAME REASON... | quit NAME */
    public static void command(String line) {
        String[] words = line.split(" ", 3);
        String rest = words.length > 2 ? words[2] : "";
        Player player = words.length > 1 ? Bukkit.players.get(words[1]) : null;
        if (words[0].equals("join") && words.length > 1) {
            player = new Player(words[1], rest.split(" "));
            Bukkit.players.put(words[1], player);
            PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + words[1] + " joined the game");
            Bukkit.pluginManager.callEvent(event);
            System.out.println("[broadcast] " + event.getJoinMessage());
        } else if (player != null && words[0].equals("chat")) {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, rest);
            Bukkit.pluginManager.callEvent(event);
            // A real server sends the formatted line to each recipient of the event; here it is
            // printed once, and the stub event has no recipient set.
            if (!event.isCancelled()) {
                System.out.println("[chat] " + String.format(event.getFormat(), player.getDisplayName(),
                        event.getMessage()));
            }
        } else if (player != null && words[0].equals("kick")) {
            PlayerKickEvent event = new PlayerKickEvent(player, rest, "§e" + words[1] + " left the game");
            Bukkit.pluginManager.callEvent(event);
            Bukkit.players.remove(words[1]);
            System.out.println("[kick screen of " + words[1] + "] " + event.getReason());
            System.out.println("[broadcast] " + event.getLeaveMessage());
        } else if (player != null && words[0].equals("quit")) {
            PlayerQuitEvent event = new PlayerQuitEvent(player, "§e" + words[1] + " left the game");
            Bukkit.pluginManager.callEvent(event);
            Bukkit.players.remove(words[1]);
            System.out.println("[broadcast] " + event.getQuitMessage());
        } else {
            System.out.println("[console] Unknown command or player: " + line);
        }
    }
}
