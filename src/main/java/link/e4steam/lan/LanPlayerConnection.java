package link.e4steam.lan;

import java.net.SocketAddress;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class LanPlayerConnection {
    private LanPlayerConnection() {
    }

    /** The address this client's connection goes to; the listener is a ClientPacketListener. */
    public static SocketAddress clientRemoteAddress(Object listener) {
        return ((ClientPacketListener) listener).m_6198_().m_129523_();
    }

    public static SocketAddress remoteAddress(ServerGamePacketListenerImpl listener) {
        return listener.f_9742_.m_129523_();
    }
}
