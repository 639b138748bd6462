/* Stand-in for Minecraft 1.17.1's ClientboundKeepAlivePacket: the server asks the client to answer. */
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;

public record ClientboundKeepAlivePacket(long id) implements Packet<ClientPacketListener> {
    @Override public void m_5797_(ClientPacketListener listener) { listener.m_7254_(this); }
    @Override public String line() { return "keepalive " + id; }
}
