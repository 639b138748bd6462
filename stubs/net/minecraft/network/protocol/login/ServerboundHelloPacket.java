/* Stand-in for Minecraft 1.17.1's ServerboundHelloPacket: the player's name, the first packet of a login. */
package net.minecraft.network.protocol.login;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerLoginPacketListenerImpl;

public record ServerboundHelloPacket(String name) implements Packet<ServerLoginPacketListenerImpl> {
    @Override public void m_5797_(ServerLoginPacketListenerImpl listener) { listener.m_5990_(this); }
    @Override public String line() { return "hello " + name; }
}
