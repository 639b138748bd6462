package link.e4steam.steam;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.screens.Screen;

/** Why joining a named world failed, kept with the connect screen that tried. */
public final class SteamNamedConnectionFailure {
    private static final Map<Screen, String> FAILURES = Collections.synchronizedMap(new WeakHashMap<>());

    private SteamNamedConnectionFailure() {
    }

    public static void remember(Screen screen, String message) {
        FAILURES.put(screen, message);
    }

    public static String message(Screen screen) {
        return FAILURES.get(screen);
    }
}
