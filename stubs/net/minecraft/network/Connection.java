/* Stand-in for Minecraft 1.17.1's Connection: a netty channel of line-based text packets, handled on the game thread at each tick. */
package net.minecraft.network;

import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.netty.channel.*;
import io.netty.channel.local.LocalChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.handler.codec.*;
import io.netty.handler.codec.string.*;
import io.netty.util.concurrent.DefaultThreadFactory;

import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.*;

public class Connection extends SimpleChannelInboundHandler<Packet<?>> {
    public static final EventLoopGroup NETWORK = new NioEventLoopGroup(0, new DefaultThreadFactory("Netty IO", true));
    private final Queue<Packet<?>> received = new ConcurrentLinkedQueue<>();
    private Channel channel;
    private PacketListener listener;
    private Component disconnected;
    private boolean handled;

    /**
     * Packets are framed as UTF-8 text lines of at most 32767 bytes, unlike the game's
     * length-prefixed binary packets.
     */
    public static void configure(Channel channel, Connection connection) {
        channel.pipeline().addLast(new LineBasedFrameDecoder(32767), new StringDecoder(StandardCharsets.UTF_8),
                new StringEncoder(StandardCharsets.UTF_8), new MessageToMessageDecoder<String>() {
                    @Override protected void decode(ChannelHandlerContext context, String line, List<Object> out) {
                        // The last line before the other side closes the connection says why.
                        if (line.startsWith("disconnect ")) connection.m_129507_(new TextComponent(line.substring(11)));
                        else out.add(Packet.read(line));
                    }
                }, connection);
    }

    @Override public void handlerAdded(ChannelHandlerContext context) { channel = context.channel(); }
    @Override public void channelInactive(ChannelHandlerContext context) { m_129507_(new TextComponent("End of stream")); }

    @Override protected void channelRead0(ChannelHandlerContext context, Packet<?> packet) { received.add(packet); }

    @Override public void exceptionCaught(ChannelHandlerContext context, Throwable failure) {
        m_129507_(new TextComponent("Internal Exception: " + failure));
    }

    public void m_129505_(PacketListener listener) { this.listener = listener; }
    /**
     * Without a channel the packet is dropped, whereas the game queues packets until the channel
     * opens.
     */
    public void m_129512_(Packet<?> packet) { if (channel != null) channel.writeAndFlush(packet.line() + "\n"); }

    public synchronized void m_129507_(Component reason) {
        if (disconnected != null) return;
        if (channel != null && channel.isActive()) {
            channel.writeAndFlush("disconnect " + reason.getString() + "\n");
            channel.close();
        }
        disconnected = reason;
    }

    /**
     * This stays true until a reason is recorded, even before any channel exists, while the game
     * asks whether the channel is open.
     */
    public synchronized boolean m_129536_() { return disconnected == null; }
    public SocketAddress m_129523_() { return channel == null ? null : channel.remoteAddress(); }
    public boolean m_129531_() { return channel instanceof LocalChannel; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_129483_() {
        for (Packet packet; (packet = received.poll()) != null; ) packet.m_5797_(listener);
        if (listener instanceof ServerLoginPacketListenerImpl login) login.m_10050_();
        if (listener instanceof ServerGamePacketListenerImpl game) game.m_9933_();
    }

    public void m_129541_() {
        if (!handled && !m_129536_()) {
            handled = true;
            listener.m_7026_(disconnected);
        }
    }
}
