package link.e4steam.steam;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import link.e4steam.E4steamClient;
import link.e4steam.Mirror;
import link.e4steam.lan.LanSettings;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import steam.Steam;

/**
 * Hosts a LAN port through Steam: a lobby of the access mode's type, and every peer-to-peer
 * connection bridged to the port, its local end known as that peer's authenticated address.
 */
public final class SteamSession {
    private final int port;
    private final SteamAccessMode mode;
    private final String customMode;
    private final Set<SteamConnectionBridge> bridges = ConcurrentHashMap.newKeySet();
    private boolean stopped;
    private long lobby;
    private int limit = -1;
    private ServerSocket listener;

    public SteamSession(int port, SteamAccessMode mode, String customMode) {
        this.port = port;
        this.mode = mode;
        this.customMode = customMode;
    }

    public void startAsync() {
        Thread thread = new Thread(this::host, "e4steam session");
        thread.setDaemon(true);
        thread.start();
    }

    private void host() {
        try {
            String address;
            synchronized (this) {
                if (stopped) return;
                listener = Steam.listen();
                lobby = Steam.createLobby(mode.lobbyType, limit < 0 ? LanSettings.current().maxPlayers() : limit);
                address = new SteamAddress(lobby).toString();
            }
            E4steamClient.LOGGER.info("Steam address: {} (server address {})", address, new SteamDedicatedAddress(Steam.user()));
            if (FMLEnvironment.dist == Dist.CLIENT) {
                Minecraft minecraft = Minecraft.m_91087_();
                minecraft.execute(() -> minecraft.f_91065_.m_93076_().m_93785_(
                        Mirror.translatable("text.e4steam_minecraft.steam.address", address)));
            }
            while (true) {
                Steam.Peer peer = Steam.accept(listener);
                Socket local = new Socket(InetAddress.getLoopbackAddress(), port);
                SocketAddress authenticated = local.getLocalSocketAddress();
                SteamMinecraftAuthentication.PEERS.put(authenticated, peer.user());
                bridges.add(new SteamConnectionBridge(peer.socket(), local,
                        () -> SteamMinecraftAuthentication.PEERS.remove(authenticated)));
            }
        } catch (IOException failure) {
            synchronized (this) {
                if (!stopped) E4steamClient.LOGGER.error("Steam hosting for port {} ({}) stopped", port, mode, failure);
            }
        }
    }

    /** How many Steam players the lobby admits besides its owner. */
    public synchronized void limit(int places) {
        if (places == limit) return;
        limit = places;
        try {
            if (lobby != 0L && !stopped) Steam.setLobbyLimit(lobby, places);
        } catch (IOException failure) {
            E4steamClient.LOGGER.warn("Cannot change the Steam lobby limit", failure);
        }
    }

    public synchronized void stop() {
        stopped = true;
        try {
            if (lobby != 0L) Steam.leaveLobby(lobby);
            if (listener != null) listener.close();
        } catch (IOException failure) {
            E4steamClient.LOGGER.warn("Cannot leave the Steam lobby", failure);
        }
        bridges.forEach(SteamConnectionBridge::close);
    }
}
