package link.e4steam;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import link.e4steam.steam.SteamAccessMode;
import link.e4steam.steam.SteamRuntime;
import link.e4steam.steam.SteamSession;

import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** The mod's start, constructed by Forge, and the state that its screens and mixins share. */
@Mod("e4steam_minecraft")
public final class E4steamClient {
    public static final Logger LOGGER = LogManager.getLogger("e4steam");
    public static volatile SteamSession session;
    public static volatile SteamAccessMode selectedAccessMode = SteamAccessMode.FRIENDS_ONLY;
    public static volatile String selectedCustomAccessMode = "";
    private static final Set<String> CONFIRMED_ACCESS = ConcurrentHashMap.newKeySet();

    public E4steamClient() {
        Config.INSTANCE.load();
    }

    public static boolean customAccessConfirmed(String id) {
        return CONFIRMED_ACCESS.contains(id);
    }

    public static void confirmCustomAccess(String id) {
        CONFIRMED_ACCESS.add(id);
    }

    /** A plain server address is joined without Steam, so this client's open bridges close. */
    public static void stopSteamForDirectServerConnection() {
        SteamRuntime.get().closeBridges();
    }
}
