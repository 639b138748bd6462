/* Stand-in for Minecraft 1.17.1's ClientboundLoginPacket: the server let the player join. */
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;

public record ClientboundLoginPacket(String profile) implements Packet<ClientPacketListener> {
    @Override public void m_5797_(ClientPacketListener listener) { listener.m_5998_(this); }
    @Override public String line() { return "login " + profile; }
}
