/*
 * Sends messages to the Bukkit server logger at one level per method, or straight to a command
 * sender.
 */
package app.api;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

import java.util.logging.Level;

/**
 * The plug-in's log, written to the server log, and its messages to players.
 */
public final class ErrorLog {
    private ErrorLog() {}

    public static void info(String message) {
        Bukkit.getLogger().info(message);
    }

    public static void warn(String message) {
        Bukkit.getLogger().warning(message);
    }

    /**
     * The FINE level is below the logger's usual INFO threshold, so these lines stay hidden unless
     * logging is turned up.
     */
    public static void debug(String message) {
        Bukkit.getLogger().fine(message);
    }

    public static void error(String message) {
        Bukkit.getLogger().severe(message);
    }

    /**
     * The throwable goes to the logger with the message, so its stack trace is logged as well.
     */
    public static void error(String message, Throwable error) {
        Bukkit.getLogger().log(Level.SEVERE, message, error);
    }

    public static void sendMessage(CommandSender sender, String message) {
        sender.sendMessage(message);
    }
}
