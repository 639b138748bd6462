/* Stand-in for Minecraft 1.17.1's ServerAddress: host and port as typed. */
package net.minecraft.client.multiplayer.resolver;

public record ServerAddress(String m_171863_, int m_171866_) {
    public static ServerAddress m_171864_(String address) {
        // A bad port throws here; the game returns an invalid address.
        int colon = address.lastIndexOf(':');
        return colon < 0 ? new ServerAddress(address, 25565)
                : new ServerAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }
}
