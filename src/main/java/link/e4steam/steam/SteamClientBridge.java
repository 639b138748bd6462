package link.e4steam.steam;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

import link.e4steam.E4steamClient;

import steam.Steam;

/**
 * A loopback listener for the game to connect to; its one connection is carried over Steam to a
 * peer.
 */
public final class SteamClientBridge implements Closeable {
    private final ServerSocket listener;
    private final long lobby;
    final String address;
    private final AtomicBoolean open = new AtomicBoolean(true);
    private volatile SteamConnectionBridge bridge;

    private SteamClientBridge(ServerSocket listener, long lobby, String address) {
        this.listener = listener;
        this.lobby = lobby;
        this.address = address;
    }

    /** Joins the lobby and bridges to its owner. */
    public static InetSocketAddress open(SteamAddress address) throws IOException {
        return open(Steam.joinLobby(address.lobby()), address.lobby(), address.toString());
    }

    static InetSocketAddress open(long peer, long lobby, String address) throws IOException {
        SteamClientBridge bridge = new SteamClientBridge(new ServerSocket(0, 1, InetAddress.getLoopbackAddress()), lobby, address);
        InetSocketAddress local = (InetSocketAddress) bridge.listener.getLocalSocketAddress();
        SteamRuntime.get().bridges.put(local, bridge);
        Thread thread = new Thread(() -> bridge.carry(peer), "e4steam client bridge");
        thread.setDaemon(true);
        thread.start();
        return local;
    }

    private void carry(long peer) {
        try {
            var minecraft = listener.accept();
            listener.close();
            bridge = new SteamConnectionBridge(Steam.connect(peer), minecraft, this::close);
        } catch (IOException failure) {
            if (open.get()) E4steamClient.LOGGER.warn("Steam connection to {} failed", address, failure);
            close();
        }
    }

    @Override
    public void close() {
        if (!open.getAndSet(false)) return;
        SteamRuntime.get().bridges.values().remove(this);
        try {
            listener.close();
            if (bridge != null) bridge.close();
            if (lobby != 0L) Steam.leaveLobby(lobby);
        } catch (IOException failure) {
            E4steamClient.LOGGER.warn("Cannot close the Steam bridge to {}", address, failure);
        }
    }
}
