package link.e4steam.lan;

import link.e4steam.E4steamClient;
import link.e4steam.steam.SteamSession;

/**
 * The LAN settings: the last saved ones, which the screen starts from, and the ones active on
 * the integrated server until it closes.
 */
public final class LanSettings {
    public record Snapshot(String gameMode, boolean allowCheats, boolean pvp, int maxPlayers, int port, boolean onlineMode) {
        public Snapshot withGameMode(String value) { return new Snapshot(value, allowCheats, pvp, maxPlayers, port, onlineMode); }
        public Snapshot withAllowCheats(boolean value) { return new Snapshot(gameMode, value, pvp, maxPlayers, port, onlineMode); }
        public Snapshot withPvp(boolean value) { return new Snapshot(gameMode, allowCheats, value, maxPlayers, port, onlineMode); }
        public Snapshot withMaxPlayers(int value) { return new Snapshot(gameMode, allowCheats, pvp, value, port, onlineMode); }
        public Snapshot withPort(int value) { return new Snapshot(gameMode, allowCheats, pvp, maxPlayers, value, onlineMode); }
        public Snapshot withOnlineMode(boolean value) { return new Snapshot(gameMode, allowCheats, pvp, maxPlayers, port, value); }
    }

    static volatile Snapshot current = new Snapshot("survival", false, true, 8, 25565, true);
    private record Active(Object server, Snapshot settings) { }

    private static volatile Active active;

    private LanSettings() {
    }

    public static Snapshot current() {
        return current;
    }

    public static Snapshot active(Object server) {
        Active entry = active;
        return entry != null && entry.server() == server ? entry.settings() : null;
    }

    static void activate(Object server, Snapshot settings) {
        active = new Active(server, settings);
    }

    public static void closed() {
        active = null;
    }

    /** Steam players may take the places that the others leave under the player limit. */
    public static void nonSteamPlayers(Object server, int count) {
        Snapshot settings = active(server);
        SteamSession session = E4steamClient.session;
        if (settings != null && session != null) session.limit(settings.maxPlayers() - count);
    }
}
