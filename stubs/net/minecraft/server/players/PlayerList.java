/* Stand-in for Minecraft 1.17.1's PlayerList: the players on the server and whether they may cheat. */
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    public boolean cheats;

    public PlayerList(MinecraftServer server) { this.server = server; }
    public List<ServerPlayer> m_11314_() { return players; }
    public void m_11284_(boolean cheats) { this.cheats = cheats; }

    public void m_11261_(Connection connection, ServerPlayer player) {
        player.f_8906_ = new ServerGamePacketListenerImpl(server, connection, player);
        players.add(player);
        // Announces the join only on standard output; Minecraft broadcasts it to the players in
        // chat.
        connection.m_129512_(new ClientboundLoginPacket(player.m_36316_().getName()));
        System.out.println(player.m_36316_().getName() + " joined the game");
    }
}
