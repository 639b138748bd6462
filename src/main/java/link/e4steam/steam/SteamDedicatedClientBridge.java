package link.e4steam.steam;

import java.io.IOException;
import java.net.InetSocketAddress;

public final class SteamDedicatedClientBridge {
    private SteamDedicatedClientBridge() {
    }

    /** Bridges straight to the server's Steam id, with no lobby. */
    public static InetSocketAddress open(SteamDedicatedAddress address) throws IOException {
        return SteamClientBridge.open(address.steamId(), 0L, address.toString());
    }
}
