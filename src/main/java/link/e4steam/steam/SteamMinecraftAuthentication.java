package link.e4steam.steam;

import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import link.e4steam.E4steamClient;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** The Steam ids behind the loopback sockets that this host's Steam bridges opened to its port. */
public final class SteamMinecraftAuthentication {
    static final Map<SocketAddress, Long> PEERS = new ConcurrentHashMap<>();

    private SteamMinecraftAuthentication() {
    }

    /** The Steam id of the peer that connected from this address, or 0 for anyone else. */
    public static long authenticatedPeer(SocketAddress address) {
        return address == null ? 0L : PEERS.getOrDefault(address, 0L);
    }

    /** A dedicated server that hosts through Steam admits logins only through Steam. */
    public static boolean rejectUntrustedDedicatedIngress(SocketAddress address) {
        return FMLEnvironment.dist == Dist.DEDICATED_SERVER && E4steamClient.session != null && authenticatedPeer(address) == 0L;
    }
}
