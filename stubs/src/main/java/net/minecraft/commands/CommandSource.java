// Stand-in for the server's CommandSource: where a command's output goes. Obfuscated 1.20.6 names sit
// beside their Mojang twins; an implementation declares either name of each pair, and each calls its twin.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

import org.bukkit.command.CommandSender;

public interface CommandSource {
    void sendSystemMessage(Component message);

    default boolean acceptsSuccess() {
        return g();
    }

    default boolean acceptsFailure() {
        return h();
    }

    default boolean shouldInformAdmins() {
        return i();
    }

    default CommandSender getBukkitSender(CommandSourceStack stack) {
        return a(stack);
    }

    /** 1.20.6: acceptsSuccess. */
    default boolean g() {
        return acceptsSuccess();
    }

    /** 1.20.6: acceptsFailure. */
    default boolean h() {
        return acceptsFailure();
    }

    /** 1.20.6: shouldInformAdmins, as a source declares it. */
    default boolean i() {
        return shouldInformAdmins();
    }

    /** 1.20.6: shouldInformAdmins, as the plug-in calls it on the source it wraps. */
    default boolean U_() {
        return shouldInformAdmins();
    }

    /** 1.20.6: getBukkitSender. */
    default CommandSender a(CommandSourceStack stack) {
        return getBukkitSender(stack);
    }
}
