package link.e4steam.steam;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import link.e4steam.E4steamClient;

import steam.Steam;

/** This client's side of Steam: the bridges it opened, by their local address. */
public final class SteamRuntime {
    private static final SteamRuntime INSTANCE = new SteamRuntime();
    private static final int NAMED_WORLD_ATTEMPTS = 10;
    final Map<SocketAddress, SteamClientBridge> bridges = new ConcurrentHashMap<>();

    private SteamRuntime() {
    }

    public static SteamRuntime get() {
        return INSTANCE;
    }

    /**
     * Finds the lobby that announces this name, asking again every 300 ms while the caller still
     * waits, and bridges to it.
     */
    public InetSocketAddress openNamedWorld(SteamNamedAddress address, BooleanSupplier stillWaiting) throws IOException {
        for (int attempt = 1; ; attempt++) {
            long lobby = Steam.findLobby("name", address.name());
            if (lobby != 0L) return SteamClientBridge.open(new SteamAddress(lobby));
            if (attempt >= NAMED_WORLD_ATTEMPTS || !stillWaiting.getAsBoolean()) {
                throw new IOException("No Steam world is named " + address);
            }
            LockSupport.parkNanos(300_000_000L);
        }
    }

    /** Tells Steam friends where this client plays, when it joined through one of its bridges. */
    public void clientMinecraftJoined(SocketAddress remote) {
        SteamClientBridge bridge = remote == null ? null : bridges.get(remote);
        if (bridge == null) return;
        try {
            Steam.setRichPresence("connect", bridge.address);
        } catch (IOException failure) {
            E4steamClient.LOGGER.warn("Cannot set Steam rich presence", failure);
        }
    }

    public void closeBridges() {
        bridges.values().forEach(SteamClientBridge::close);
    }
}
