/* Stand-in for Minecraft 1.17.1's ClientPacketListener: joins the world when the login succeeds and answers keep-alives. */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.*;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.*;

public class ClientPacketListener implements PacketListener {
    private final Minecraft minecraft;
    private final Connection connection;

    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public Connection m_6198_() { return connection; }

    public void m_5998_(ClientboundLoginPacket packet) {
        // The join only clears the screen and prints the profile; the game builds the client world
        // and player here.
        minecraft.m_91152_(null);
        System.out.println("Joined the world as " + packet.profile());
    }

    public void m_7254_(ClientboundKeepAlivePacket packet) { connection.m_129512_(new ServerboundKeepAlivePacket(packet.id())); }
    @Override public void m_7026_(Component reason) { System.out.println("Disconnected: " + reason.getString()); }
}
