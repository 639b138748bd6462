/* Stand-in for Minecraft 1.17.1's ConnectScreen: resolves the address while it is the current screen, then connects and logs in. */
package net.minecraft.client.gui.screens;

import java.net.InetSocketAddress;
import java.util.Optional;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.*;
import io.netty.channel.socket.nio.NioSocketChannel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.resolver.*;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.login.ServerboundHelloPacket;

public class ConnectScreen extends Screen {
    private ConnectScreen() { super(new TranslatableComponent("connect.connecting")); }

    public static void m_169267_(Screen parent, Minecraft minecraft, ServerAddress address) {
        minecraft.m_91152_(new ConnectScreen());
        new Thread(() -> {
            Optional<InetSocketAddress> resolved = ServerNameResolver.f_171881_.m_171890_(address).map(ResolvedServerAddress::m_142599_);
            Connection connection = new Connection();
            connection.m_129505_(new ClientPacketListener(minecraft, connection));
            ChannelFuture connected = resolved.isEmpty() ? null : new Bootstrap().group(Connection.NETWORK).channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<Channel>() {
                        @Override protected void initChannel(Channel channel) { Connection.configure(channel, connection); }
                    }).connect(resolved.get()).awaitUninterruptibly();
            minecraft.execute(() -> {
                // A failure prints the cause and goes back to the parent screen, whereas the game
                // shows a disconnected screen with the reason.
                if (connected == null || !connected.isSuccess()) {
                    System.out.println("Failed to connect to the server: " + (connected == null ? "unknown host" : connected.cause()));
                    minecraft.m_91152_(parent);
                    return;
                }
                minecraft.connection = connection;
                // The hello is sent at once, with no handshake packet before it as in the game.
                connection.m_129512_(new ServerboundHelloPacket(minecraft.m_91094_().m_92546_()));
            });
        }, "Server Connector").start();
    }
}
