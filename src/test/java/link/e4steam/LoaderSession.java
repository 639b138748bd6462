package link.e4steam;

import forge.Loader;

import org.junit.platform.launcher.*;

/** Boots the loader stand-in and starts the mod before any test class loads. */
public class LoaderSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Mixins must be woven in before any net/minecraft class loads, so this runs at session
        // open.
        try {
            Loader.boot();
            Loader.startMods();
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        }
    }
}
