package link.e4steam.lan;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.GameType;

/** Puts LAN settings on the integrated server; runs on the server thread. */
public final class LanServerSettingsApplier {
    private LanServerSettingsApplier() {
    }

    public static boolean published(IntegratedServer server) {
        return server.m_6992_();
    }

    public static int port(IntegratedServer server) {
        return server.m_7010_();
    }

    /**
     * Game mode, cheats, PvP and online mode; the snapshot becomes active, so its player limit
     * applies too.
     */
    public static void apply(IntegratedServer server, LanSettings.Snapshot settings) {
        server.m_7835_(GameType.m_46400_(settings.gameMode()));
        server.m_6846_().m_11284_(settings.allowCheats());
        server.m_129997_(settings.pvp());
        server.m_129985_(settings.onlineMode());
        LanSettings.activate(server, settings);
    }

    public static boolean publish(IntegratedServer server, LanSettings.Snapshot settings) {
        return server.m_7386_(GameType.m_46400_(settings.gameMode()), settings.allowCheats(), settings.port());
    }
}
