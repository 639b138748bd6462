/* Stand-in for Minecraft 1.17.1's ResolvedServerAddress: a resolved socket address. */
package net.minecraft.client.multiplayer.resolver;

import java.net.InetSocketAddress;

public interface ResolvedServerAddress {
    InetSocketAddress m_142599_();

    static ResolvedServerAddress m_171845_(InetSocketAddress address) { return () -> address; }
}
