/* Stand-in for Minecraft 1.17.1's ServerAddressResolver: the system's name lookup. */
package net.minecraft.client.multiplayer.resolver;

import java.net.*;
import java.util.Optional;

public interface ServerAddressResolver {
    ServerAddressResolver f_171877_ = address -> {
        try {
            return Optional.of(ResolvedServerAddress.m_171845_(new InetSocketAddress(InetAddress.getByName(address.m_171863_()), address.m_171866_())));
        } catch (UnknownHostException unknown) {
            return Optional.empty();
        }
    };

    Optional<ResolvedServerAddress> m_171879_(ServerAddress address);
}
