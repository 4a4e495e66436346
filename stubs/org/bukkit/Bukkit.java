// Stands in for the Bukkit server API and the server itself, which cannot be had here: it loads
// the plug-in that plugin.yml names, hands console lines to its commands and answers its calls.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {

    private static final Logger logger = Logger.getLogger("Server");

    // The console has every permission, and what is sent to it is logged.
    private static final CommandSender console = new CommandSender() {
        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            logger.info(message);
        }
    };

    private static JavaPlugin plugin;
    private static Map<String, Object> commands;
    private static boolean stopped;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!stopped && (line = in.readLine()) != null) {
            dispatchCommand(console, line);
        }
        if (!stopped) {
            shutdown();
        }
    }

    // Creates the plug-in that plugin.yml names, with the data folder plugins/<name>, and enables it.
    @SuppressWarnings("unchecked")
    public static void load() {
        try (InputStream in = Bukkit.class.getResourceAsStream("/plugin.yml")) {
            Map<String, Object> description = new Yaml().load(in);
            plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(new File("plugins", (String) description.get("name")));
            commands = (Map<String, Object>) description.get("commands");
        } catch (IOException | ReflectiveOperationException ex) {
            throw new IllegalStateException("Could not load plugin.yml", ex);
        }
        plugin.onEnable();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
        if (!commands.containsKey(label)) {
            sender.sendMessage("Unknown command");
            return false;
        }
        return plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length));
    }

    public static Logger getLogger() {
        return logger;
    }

    // No players are online, so a broadcast reaches the console alone.
    public static void broadcastMessage(String message) {
        logger.info(message);
    }

    public static void reload() {
        plugin.onDisable();
        load();
    }

    public static void shutdown() {
        plugin.onDisable();
        stopped = true;
    }

    // There is no world and no whitelist or player file: these only say what a server would do.
    public static void reloadWhitelist() {
        logger.info("Reloaded the whitelist");
    }

    public static void savePlayers() {
        logger.info("Saved the players");
    }
}
