package link.e4steam.lan;

import link.e4steam.Config;
import link.e4steam.E4steamClient;
import link.e4steam.steam.SteamAccessMode;
import link.e4steam.steam.SteamSession;

import net.minecraft.client.server.IntegratedServer;

public final class ModernLanSettings {
    private ModernLanSettings() {
    }

    public static void save(LanSettings.Snapshot settings) {
        LanSettings.current = settings;
    }

    /**
     * Replaces the Steam session of a published world with one for the access mode now selected,
     * under the same rules as when the LAN port opens.
     */
    public static void refreshSteamSession(IntegratedServer server) {
        SteamSession previous = E4steamClient.session;
        if (previous != null) previous.stop();
        E4steamClient.session = null;
        if (!Config.INSTANCE.hostEnabled.value() || E4steamClient.selectedAccessMode == SteamAccessMode.LOCAL_ONLY) return;
        SteamSession session = new SteamSession(server.m_7010_(), E4steamClient.selectedAccessMode, E4steamClient.selectedCustomAccessMode);
        E4steamClient.session = session;
        session.startAsync();
    }
}
