/* Stand-in for Minecraft 1.17.1's IntegratedServer: the singleplayer world, with its host playing on it, that can be opened to LAN. */
package net.minecraft.client.server;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public class IntegratedServer extends MinecraftServer {
    private int publishedPort = -1;

    public IntegratedServer(GameProfile host) { m_6846_().m_11314_().add(new ServerPlayer(host)); }
    @Override public void m_5705_(BooleanSupplier hasTimeLeft) { super.m_5705_(hasTimeLeft); }

    /**
     * Only the listener is opened, while the game also starts announcing the world on the local
     * network.
     */
    public boolean m_7386_(GameType gameType, boolean cheats, int port) {
        try {
            m_129919_().m_9711_(null, port);
        } catch (IOException failure) {
            return false;
        }
        publishedPort = port;
        m_7835_(gameType);
        m_6846_().m_11284_(cheats);
        return true;
    }

    public boolean m_6992_() { return publishedPort > 0; }
    public int m_7010_() { return publishedPort; }
    @Override public int getMaxPlayers() { return super.getMaxPlayers(); }

    public boolean unpublishServer() {
        if (!m_6992_()) return false;
        m_129919_().m_9718_();
        publishedPort = -1;
        return true;
    }
}
