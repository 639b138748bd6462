/* Stand-in for Minecraft 1.17.1's ServerboundKeepAlivePacket: the client's answer to a keep-alive. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record ServerboundKeepAlivePacket(long id) implements Packet<ServerGamePacketListenerImpl> {
    @Override public void m_5797_(ServerGamePacketListenerImpl listener) { listener.m_5987_(this); }
    @Override public String line() { return "pong " + id; }
}
