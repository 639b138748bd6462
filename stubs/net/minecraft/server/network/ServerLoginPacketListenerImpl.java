/* Stand-in for Minecraft 1.17.1's ServerLoginPacketListenerImpl: vanilla's login states, online-mode check, full-server check and timeout. */
package net.minecraft.server.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.login.ServerboundHelloPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerLoginPacketListenerImpl implements PacketListener {
    private final MinecraftServer server;
    private final Connection f_10013_;
    public GameProfile f_10021_;
    private boolean ready;
    private int tick;

    public ServerLoginPacketListenerImpl(MinecraftServer server, Connection connection) {
        this.server = server;
        this.f_10013_ = connection;
    }

    public void m_10050_() {
        if (ready) m_10055_();
        if (tick++ == 600) f_10013_.m_129507_(new TextComponent("Took too long to log in"));
    }

    public void m_5990_(ServerboundHelloPacket packet) {
        f_10021_ = new GameProfile(null, packet.name());
        // Online mode would now ask Mojang's session server, which the stand-in cannot reach:
        // such a login waits until it times out.
        ready = !(server.m_129797_() && !f_10013_.m_129531_());
    }

    public void m_10055_() {
        if (!f_10021_.isComplete()) {
            f_10021_ = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + f_10021_.getName()).getBytes(StandardCharsets.UTF_8)), f_10021_.getName());
        }
        ready = false;
        // Unlike Minecraft, this checks only whether the server is full: there is no ban or
        // whitelist check, no kick of a player already online under the same UUID, and no
        // login-success packet.
        if (server.m_6846_().m_11314_().size() >= server.getMaxPlayers()) f_10013_.m_129507_(new TextComponent("The server is full!"));
        else server.m_6846_().m_11261_(f_10013_, new ServerPlayer(f_10021_));
    }

    @Override public void m_7026_(Component reason) {
        System.out.println((f_10021_ == null ? f_10013_.m_129523_() : f_10021_.getName()) + " lost connection: " + reason.getString());
    }
}
