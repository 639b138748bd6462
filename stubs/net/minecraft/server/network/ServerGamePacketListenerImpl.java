/* Stand-in for Minecraft 1.17.1's ServerGamePacketListenerImpl: a player's game connection with vanilla's keep-alive. */
package net.minecraft.server.network;

import net.minecraft.Util;
import net.minecraft.network.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements PacketListener {
    public final Connection f_9742_;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private long keepAliveTime = Util.m_137550_();
    private boolean keepAlivePending;
    private long keepAliveChallenge;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.player = player;
        connection.m_129505_(this);
    }

    public void m_9933_() {
        long now = Util.m_137550_();
        if (now - keepAliveTime >= 15000L) {
            if (keepAlivePending) {
                f_9742_.m_129507_(new TextComponent("Timed out"));
            } else {
                keepAlivePending = true;
                keepAliveTime = now;
                keepAliveChallenge = now;
                f_9742_.m_129512_(new ClientboundKeepAlivePacket(keepAliveChallenge));
            }
        }
    }

    /**
     * A reply with another id is ignored here, whereas Minecraft disconnects the player; a
     * matching reply records no latency here.
     */
    public void m_5987_(ServerboundKeepAlivePacket packet) { if (keepAlivePending && packet.id() == keepAliveChallenge) keepAlivePending = false; }

    @Override public void m_7026_(Component reason) {
        // This only drops the player from the list; Minecraft also saves the player and tells the
        // others.
        server.m_6846_().m_11314_().remove(player);
        System.out.println(player.m_36316_().getName() + " left the game: " + reason.getString());
    }
}
