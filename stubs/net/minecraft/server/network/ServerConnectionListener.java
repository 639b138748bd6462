/* Stand-in for Minecraft 1.17.1's ServerConnectionListener: binds the server's port with netty and ticks every connection. */
package net.minecraft.server.network;

import java.io.IOException;
import java.net.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.*;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;

public class ServerConnectionListener {
    private final MinecraftServer server;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final List<Channel> channels = new CopyOnWriteArrayList<>();

    public ServerConnectionListener(MinecraftServer server) { this.server = server; }

    public void m_9711_(InetAddress address, int port) throws IOException {
        ChannelFuture bound = new ServerBootstrap().group(Connection.NETWORK).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override protected void initChannel(Channel channel) {
                        Connection connection = new Connection();
                        connection.m_129505_(new ServerLoginPacketListenerImpl(server, connection));
                        Connection.configure(channel, connection);
                        connections.add(connection);
                    }
                }).bind(new InetSocketAddress(address, port)).awaitUninterruptibly();
        if (!bound.isSuccess()) throw new IOException("Cannot open port " + port, bound.cause());
        channels.add(bound.channel());
    }

    public void m_9718_() {
        for (Channel channel : channels) channel.close().awaitUninterruptibly();
        channels.clear();
    }

    public void m_9721_() {
        for (Connection connection : connections) {
            // An exception from one connection's tick is not caught here, so it ends this whole
            // pass over the connections; Minecraft catches it and disconnects only that
            // connection.
            if (connection.m_129536_()) connection.m_129483_();
            else {
                connections.remove(connection);
                connection.m_129541_();
            }
        }
    }
}
