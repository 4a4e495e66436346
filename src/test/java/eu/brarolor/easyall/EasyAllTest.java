package eu.brarolor.easyall;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.junit.Before;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

public class EasyAllTest {

    private static final Path CONFIG = Paths.get("plugins", "EasyAll", "config.yml");
    private static final String P = "§3[EasyAll]§2";

    // What reaches the server console.
    private static final List<String> console = new ArrayList<>();

    static {
        Bukkit.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                console.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private static class Sender implements CommandSender {

        private final String permission;
        private final List<String> received = new ArrayList<>();

        Sender(String permission) {
            this.permission = permission;
        }

        @Override
        public boolean hasPermission(String name) {
            return name.equals(permission);
        }

        @Override
        public void sendMessage(String message) {
            received.add(message);
        }
    }

    @Before
    public void start() throws IOException {
        Files.deleteIfExists(CONFIG);
        Bukkit.load();
        console.clear();
    }

    @Test
    public void enableWritesTheDefaultsAndKeepsAnEditedMessage() throws IOException {
        Files.writeString(CONFIG, "EasyAll:\n  Config:\n    StopMessage5: Bye\n");
        Bukkit.reload();
        try (Reader reader = Files.newBufferedReader(CONFIG)) {
            Map<String, Map<String, Map<String, String>>> file = new Yaml().load(reader);
            Map<String, String> messages = file.get("EasyAll").get("Config");
            assertEquals(12, messages.size());
            assertEquals("§2Server Reload in 5sec", messages.get("ReloadMessage1"));
            assertEquals("Bye", messages.get("StopMessage5"));
        }
        console.clear();
        Bukkit.dispatchCommand(new Sender("EasyAll.fstop"), "fstop");
        assertEquals("§3[EasyAll]Bye", console.get(0));
    }

    @Test
    public void freloadCountsDownThenReloads() {
        Bukkit.dispatchCommand(new Sender("EasyAll.freload"), "freload");
        assertEquals(Arrays.asList(P + "Server Reload in 5sec", P + "Server Reload in 4sec", P + "Server Reload in 3sec",
                P + "Server Reload in 2sec", P + "Server Reload in 1sec", P + "RELOAD",
                "---->>>EasyAll v2.0 Disable<<<----", "---->>>EasyAll v2.0 Enable<<<----"), console);
    }

    @Test
    public void fstopCountsDownThenStops() {
        Bukkit.dispatchCommand(new Sender("EasyAll.fstop"), "/fstop");
        assertEquals(Arrays.asList(P + "Server Stop in 5sec", P + "Server Stop in 4sec", P + "Server Stop in 3sec",
                P + "Server Stop in 2sec", P + "Server Stop in 1sec", P + "Stop",
                "---->>>EasyAll v2.0 Disable<<<----"), console);
    }

    @Test
    public void fwhiteTellsTheSenderThenReloadsTheWhitelist() {
        Sender sender = new Sender("EasyAll.fwhite");
        Bukkit.dispatchCommand(sender, "fwhite");
        assertEquals(Arrays.asList(P + " Whitlist reload...", P + " Whitlist reloadet"), sender.received);
        assertEquals(Arrays.asList("Reloaded the whitelist"), console);
    }

    @Test
    public void fsaveBroadcastsThenSavesThePlayers() {
        Bukkit.dispatchCommand(new Sender("EasyAll.fsave"), "fsave");
        assertEquals(Arrays.asList(P + " Save all PlayerData", "Saved the players"), console);
    }

    @Test
    public void commandsWithoutTheirPermissionDoNothing() {
        Sender sender = new Sender("EasyAll.other");
        for (String command : Arrays.asList("freload", "fstop", "fwhite", "fsave")) {
            Bukkit.dispatchCommand(sender, command);
        }
        assertEquals(Arrays.asList(), console);
        assertEquals(Arrays.asList(), sender.received);
    }
}
