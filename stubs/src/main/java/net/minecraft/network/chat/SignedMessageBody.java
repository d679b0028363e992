// Stand-in for the server's SignedMessageBody: only the packed body's content this plug-in reads.
package net.minecraft.network.chat;

public interface SignedMessageBody {
    record Packed(String content) {
    }
}
