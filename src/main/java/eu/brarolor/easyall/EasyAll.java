/*
 * A Bukkit plugin that puts countdown message texts into its config when enabled and handles four
 * commands: freload, fstop, fwhite and fsave. Reload and stop run an asynchronous scheduler task.
 * That task broadcasts five configured messages one second apart, then a final message, and then
 * hands the real reload or shutdown back to the main thread through runTask. The whitelist reload
 * and the player save run at once on the thread that calls onCommand. Every call reads the message
 * texts fresh from the config.
 */
package eu.brarolor.easyall;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class EasyAll  extends JavaPlugin {

    /**
     * This is the server-wide logger from Bukkit, not the plugin's own logger, and it is used only
     * for the enable and disable lines.
     */
    Logger log = Bukkit.getLogger();

    @Override
    public void onDisable() {
        log.info("---->>>EasyAll v2.0 Disable<<<----");
    }

    @Override
    public void onEnable() {
        // The defaults are registered and written before any command can read the message keys.
        loadconfig();
        log.info("---->>>EasyAll v2.0 Enable<<<----");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        // All twelve texts are read on every call, whatever the command. Because loadconfig
        // registered defaults, a key missing from the file falls back to its default text.
        String r1 = getConfig().getString("EasyAll.Config.ReloadMessage1");
        String r2 = getConfig().getString("EasyAll.Config.ReloadMessage2");
        String r3 = getConfig().getString("EasyAll.Config.ReloadMessage3");
        String r4 = getConfig().getString("EasyAll.Config.ReloadMessage4");
        String r5 = getConfig().getString("EasyAll.Config.ReloadMessage5");
        String r = getConfig().getString("EasyAll.Config.ReloadMessage");

        String s1 = getConfig().getString("EasyAll.Config.StopMessage1");
        String s2 = getConfig().getString("EasyAll.Config.StopMessage2");
        String s3 = getConfig().getString("EasyAll.Config.StopMessage3");
        String s4 = getConfig().getString("EasyAll.Config.StopMessage4");
        String s5 = getConfig().getString("EasyAll.Config.StopMessage5");
        String s = getConfig().getString("EasyAll.Config.StopMessage");

        //Reload
        if ((cmd.getName().equalsIgnoreCase("freload")) && (sender.hasPermission("EasyAll.freload"))) {
            // The countdown runs off the main thread so that Thread.sleep does not stall the
            // server. It sends r1 through r5 with a 1000 ms sleep after each, so r arrives about 5
            // seconds after r1.
            Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
                Bukkit.broadcastMessage("§3[EasyAll]"+r1);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex)
                {
                    // An interrupt is only logged, and the countdown goes on to the next message
                    // with that pause cut short.
                    Logger.getLogger(EasyAll.class.getName()).log(Level.SEVERE, null, ex);
                }
                Bukkit.broadcastMessage("§3[EasyAll]"+r2);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex)
                {
                    Logger.getLogger(EasyAll.class.getName()).log(Level.SEVERE, null, ex);
                }
                Bukkit.broadcastMessage("§3[EasyAll]"+r3);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex)
                {
                    Logger.getLogger(EasyAll.class.getName()).log(Level.SEVERE, null, ex);
                }
                Bukkit.broadcastMessage("§3[EasyAll]"+r4);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex)
                {
                    Logger.getLogger(EasyAll.class.getName()).log(Level.SEVERE, null, ex);
                }
                Bukkit.broadcastMessage("§3[EasyAll]"+r5);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex)
                {
                    Logger.getLogger(EasyAll.class.getName()).log(Level.SEVERE, null, ex);
                }
                Bukkit.broadcastMessage("§3[EasyAll]"+r);
                // The reload is scheduled back onto the main thread rather than being called from
                // the async task.
                Bukkit.getScheduler().runTask(this, Bukkit::reload);
            });
        }
        //Stop
        if ((cmd.getName().equalsIgnoreCase("fstop")) && (sender.hasPermission("EasyAll.fstop"))) {
            // The stop countdown sends s5 first and s1 last. This matches the defaults, where
            // StopMessage5 says 5sec and StopMessage1 says 1sec, the reverse of the reload key
            // order.
            Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
                Bukkit.broadcastMessage("§3[EasyAll]"+s5);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex)
                {
                    Logger.getLogger(EasyAll.class.getName()).log(Level.SEVERE, null, ex);
                }
                Bukkit.broadcastMessage("§3[EasyAll]"+s4);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex)
                {
                    Logger.getLogger(EasyAll.class.getName()).log(Level.SEVERE, null, ex);
                }
                Bukkit.broadcastMessage("§3[EasyAll]"+s3);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex)
                {
                    Logger.getLogger(EasyAll.class.getName()).log(Level.SEVERE, null, ex);
                }
                Bukkit.broadcastMessage("§3[EasyAll]"+s2);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex)
                {
                    Logger.getLogger(EasyAll.class.getName()).log(Level.SEVERE, null, ex);
                }
                Bukkit.broadcastMessage("§3[EasyAll]"+s1);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex)
                {
                    Logger.getLogger(EasyAll.class.getName()).log(Level.SEVERE, null, ex);
                }
                Bukkit.broadcastMessage("§3[EasyAll]"+s);
                // The shutdown is run on the main thread, like the reload.
                Bukkit.getScheduler().runTask(this, Bukkit::shutdown);
            });
        }
        //Whitlist
        if ((cmd.getName().equalsIgnoreCase("fwhite")) && (sender.hasPermission("EasyAll.fwhite"))) {
            // Both texts go only to the sender, and both are sent before reloadWhitelist is
            // called.
            sender.sendMessage("§3[EasyAll]§2 Whitlist reload...");
            sender.sendMessage("§3[EasyAll]§2 Whitlist reloadet");
            Bukkit.reloadWhitelist();
        }
        //Save
        if ((cmd.getName().equalsIgnoreCase("fsave")) && (sender.hasPermission("EasyAll.fsave"))) {
            // The notice goes to every player, and then player data is saved on the calling
            // thread.
            Bukkit.broadcastMessage("§3[EasyAll]§2 Save all PlayerData");
            Bukkit.savePlayers();
        }
        // True is returned for every command, including unmatched names and missing permissions,
        // so Bukkit never shows a usage message.
        return true;
    }

    /**
     * Registers one default text per message key. The reload defaults count from 5sec down to 1sec
     * under keys 1 to 5, while the stop defaults count up from 1sec to 5sec under keys 1 to 5.
     */
    private void loadconfig() {
        //Reload
        String t1r = "EasyAll.Config.ReloadMessage1" ;
        getConfig().addDefault(t1r, "§2Server Reload in 5sec");

        String t2r = "EasyAll.Config.ReloadMessage2";
        getConfig().addDefault(t2r, "§2Server Reload in 4sec");

        String t3r = "EasyAll.Config.ReloadMessage3";
        getConfig().addDefault(t3r, "§2Server Reload in 3sec");

        String t4r = "EasyAll.Config.ReloadMessage4";
        getConfig().addDefault(t4r, "§2Server Reload in 2sec");

        String t5r = "EasyAll.Config.ReloadMessage5";
        getConfig().addDefault(t5r, "§2Server Reload in 1sec");

        String t6r = "EasyAll.Config.ReloadMessage";
        getConfig().addDefault(t6r, "§2RELOAD");

        //Stop
        String t1s = "EasyAll.Config.StopMessage1" ;
        getConfig().addDefault(t1s, "§2Server Stop in 1sec");

        String t2s = "EasyAll.Config.StopMessage2";
        getConfig().addDefault(t2s, "§2Server Stop in 2sec");

        String t3s = "EasyAll.Config.StopMessage3";
        getConfig().addDefault(t3s, "§2Server Stop in 3sec");

        String t4s = "EasyAll.Config.StopMessage4";
        getConfig().addDefault(t4s, "§2Server Stop in 4sec");

        String t5s = "EasyAll.Config.StopMessage5";
        getConfig().addDefault(t5s, "§2Server Stop in 5sec");

        String t6s = "EasyAll.Config.StopMessage";
        getConfig().addDefault(t6s, "§2Stop");

        // With copyDefaults on, saveConfig writes any missing keys into config.yml while keeping
        // the values already set there.
        getConfig().options().copyDefaults(true);
        saveConfig();
    }
}
