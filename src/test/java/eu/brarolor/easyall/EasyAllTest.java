/*
 * Exercises the plug-in that plugin.yml names through the stubbed Bukkit server. Before each test,
 * config.yml is deleted, the plug-in is loaded and enabled again, and the captured console lines
 * are cleared. Each test then sends a command line through Bukkit.dispatchCommand from a Sender
 * that holds one permission. It compares what reached the server logger, captured by a static
 * filter, and what was sent back to that sender. Countdown output arrives after dispatch returns,
 * so those tests first check that the last line is missing, then poll before comparing.
 */
package eu.brarolor.easyall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.junit.Before;
import org.junit.Test;

public class EasyAllTest {

    /**
     * Relative to the working directory, so it points at the file the stub JavaPlugin reads and
     * writes under plugins/<name>.
     */
    private static final Path CONFIG = Paths.get("plugins", "EasyAll", "config.yml");
    /**
     * §3 and §2 are Minecraft colour codes, kept raw because the stub logger passes messages
     * through unchanged.
     */
    private static final String P = "§3[EasyAll]§2";

    // What reaches the server console.
    private static final List<String> console = new CopyOnWriteArrayList<>();

    static {
        // CopyOnWriteArrayList.add always returns true, so the filter records every message and
        // still lets it be logged; the list is thread-safe because countdown threads append while
        // the test thread reads it.
        Bukkit.getLogger().setFilter(record -> console.add(record.getMessage()));
    }

    /**
     * hasPermission is exact string equality, so a Sender holds only the one permission it was
     * built with.
     */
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

    // Waits up to 10 seconds for a countdown to log its lines.
    private static void awaitConsole(int lines) throws InterruptedException {
        // At most 100 sleeps of 100 ms, stopping early once enough lines arrive; it never fails,
        // so a timeout shows up as a short list in the next assertEquals.
        for (int i = 0; i < 100 && console.size() < lines; i++) {
            Thread.sleep(100);
        }
    }

    @Before
    public void start() throws IOException {
        // Deleting the file first makes onEnable start from the defaults in every test; clearing
        // after load drops the enable banner.
        Files.deleteIfExists(CONFIG);
        Bukkit.load();
        console.clear();
    }

    @Test
    public void enableWritesTheDefaultsAndKeepsAnEditedMessage() throws IOException, InterruptedException {
        // The file sets only one nested key, so reload has to fill in the rest: the file grows to
        // 14 lines and the edited key keeps "Bye".
        Files.writeString(CONFIG, "EasyAll:\n  Config:\n    StopMessage5: Bye\n");
        Bukkit.reload();
        List<String> file = Files.readAllLines(CONFIG);
        assertEquals(14, file.size());
        // Default messages carry their own §2, so "§3[EasyAll]" plus "§2Server Reload in 5sec"
        // equals P + "Server Reload in 5sec"; "Bye" has no §2, hence the expected line at 79.
        assertTrue(file.contains("    ReloadMessage1: §2Server Reload in 5sec"));
        assertTrue(file.contains("    StopMessage5: Bye"));
        console.clear();
        Bukkit.dispatchCommand(new Sender("EasyAll.fstop"), "fstop");
        // Seven lines are five countdown lines, the stop line and the disable banner.
        awaitConsole(7);
        assertEquals("§3[EasyAll]Bye", console.get(0));
    }

    @Test
    public void freloadCountsDownThenReloads() throws InterruptedException {
        Bukkit.dispatchCommand(new Sender("EasyAll.freload"), "freload");
        assertFalse(console.contains(P + "RELOAD"));
        // Eight lines are five countdown lines, RELOAD, then the disable and enable banners that
        // Bukkit.reload causes.
        awaitConsole(8);
        assertEquals(Arrays.asList(P + "Server Reload in 5sec", P + "Server Reload in 4sec", P + "Server Reload in 3sec",
                P + "Server Reload in 2sec", P + "Server Reload in 1sec", P + "RELOAD",
                "---->>>EasyAll v2.0 Disable<<<----", "---->>>EasyAll v2.0 Enable<<<----"), console);
    }

    @Test
    public void fstopCountsDownThenStops() throws InterruptedException {
        Bukkit.dispatchCommand(new Sender("EasyAll.fstop"), "fstop");
        assertFalse(console.contains(P + "Stop"));
        awaitConsole(7);
        assertEquals(Arrays.asList(P + "Server Stop in 5sec", P + "Server Stop in 4sec", P + "Server Stop in 3sec",
                P + "Server Stop in 2sec", P + "Server Stop in 1sec", P + "Stop",
                "---->>>EasyAll v2.0 Disable<<<----"), console);
    }

    @Test
    public void fwhiteTellsTheSenderThenReloadsTheWhitelist() {
        Sender sender = new Sender("EasyAll.fwhite");
        Bukkit.dispatchCommand(sender, "fwhite");
        assertEquals(Arrays.asList(P + " Whitlist reload...", P + " Whitlist reloadet"), sender.received);
        // Only the stub's reloadWhitelist logs; both sender messages go to the sender alone.
        assertEquals(Arrays.asList("Reloaded the whitelist"), console);
    }

    @Test
    public void fsaveBroadcastsThenSavesThePlayers() {
        Bukkit.dispatchCommand(new Sender("EasyAll.fsave"), "fsave");
        // In the stub, broadcastMessage logs rather than messaging senders, so the broadcast shows
        // up here and not in the sender's list.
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
