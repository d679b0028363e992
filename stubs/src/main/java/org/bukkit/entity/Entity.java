// Stand-in for the Bukkit API's Entity: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

import java.util.UUID;

public interface Entity extends CommandSender {
    UUID getUniqueId();
}
