// Stands in for the Bukkit server API and the server: it loads the plug-in that plugin.yml names
// and runs console lines as its commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {

    private static final Logger logger = Logger.getLogger("Server");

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
    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static final CountDownLatch stopped = new CountDownLatch(1);

    public static void main(String[] args) throws InterruptedException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        load();
        // Console lines are read beside the main thread, which runs them in turn.
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines()
                .forEach(line -> scheduler.runTask(plugin, () -> dispatchCommand(console, line))));
        reader.setDaemon(true);
        reader.start();
        stopped.await();
    }

    // Creates the plug-in that plugin.yml names, with the data folder plugins/<name>, and enables it.
    public static void load() {
        try (InputStream in = Bukkit.class.getResourceAsStream("/plugin.yml")) {
            Map<String, Object> description = new Yaml().load(in);
            plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(new File("plugins", (String) description.get("name")));
        } catch (IOException | ReflectiveOperationException ex) {
            throw new IllegalStateException("Could not load plugin.yml", ex);
        }
        plugin.onEnable();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void broadcastMessage(String message) {
        logger.info(message);
    }

    public static void reload() {
        plugin.onDisable();
        load();
    }

    public static void shutdown() {
        plugin.onDisable();
        stopped.countDown();
    }

    // There is no world and no whitelist or player file: these only say what a server would do.
    public static void reloadWhitelist() {
        logger.info("Reloaded the whitelist");
    }

    public static void savePlayers() {
        logger.info("Saved the players");
    }
}
