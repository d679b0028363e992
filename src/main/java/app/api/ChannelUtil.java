package app.api;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

/**
 * Writes to a player's netty channel from the channel's own thread.
 */
public final class ChannelUtil {
    private ChannelUtil() {}

    /**
     * Writes and flushes the buffer at the context, on the channel's event loop.
     */
    public static void write(ChannelHandlerContext ctx, ByteBuf buf) {
        // On the loop the write runs now. From any other thread it is queued onto the loop,
        // keeping its order with the channel's other writes.
        if (ctx.executor().inEventLoop()) ctx.writeAndFlush(buf);
        else ctx.executor().execute(() -> ctx.writeAndFlush(buf));
    }

    /**
     * Flushes what is still waiting at the context, before the player's channel is let go.
     */
    public static void cleanup(ChannelHandlerContext ctx) {
        // A null or removed context has nothing to flush.
        if (ctx != null && !ctx.isRemoved()) ctx.flush();
    }
}
