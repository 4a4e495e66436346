// Stands in for the Bukkit server API, which no registry reached here serves.
package org.bukkit.command;

public interface CommandSender {

    boolean hasPermission(String name);

    void sendMessage(String message);
}
