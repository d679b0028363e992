// Stand-in for the server's Connection: a player's netty channel. What is written to it ends in the player's
// connection: packets as the game sends them, and buffers written past the encoder as they are.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class Connection {
    public final Channel channel;

    public Connection(ServerGamePacketListenerImpl listener) {
        this.channel = new EmbeddedChannel();
        channel.pipeline().addLast("recorder", new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                if (msg instanceof Packet<?> packet) listener.send(packet);
                else if (msg instanceof ByteBuf buf) listener.receiveRaw(buf);
                promise.setSuccess();
            }
        });
        // A pass-through here; the server's encoder writes packets out as bytes.
        channel.pipeline().addLast("encoder", new ChannelOutboundHandlerAdapter());
    }
}
