// Stand-in for the server's ComponentContents.
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}
