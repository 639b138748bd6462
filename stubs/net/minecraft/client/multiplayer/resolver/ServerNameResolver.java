/* Stand-in for Minecraft 1.17.1's ServerNameResolver: hands the address to its resolver. */
package net.minecraft.client.multiplayer.resolver;

import java.util.Optional;

public class ServerNameResolver {
    public static final ServerNameResolver f_171881_ = new ServerNameResolver(ServerAddressResolver.f_171877_);
    private final ServerAddressResolver resolver;

    public ServerNameResolver(ServerAddressResolver resolver) { this.resolver = resolver; }
    /**
     * No SRV redirect or blocklist check, unlike the game.
     */
    public Optional<ResolvedServerAddress> m_171890_(ServerAddress address) { return this.resolver.m_171879_(address); }
}
