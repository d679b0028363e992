// Stand-in for the server's chat Component: only the members this plug-in calls.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, without styling. */
    String getString();
}
