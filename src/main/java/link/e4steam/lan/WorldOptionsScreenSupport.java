package link.e4steam.lan;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import link.e4steam.MinecraftUiCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Lets the world options screen show its own World tab once, instead of the LAN screen. */
public final class WorldOptionsScreenSupport {
    private static final Set<Screen> NATIVE_TAB = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private WorldOptionsScreenSupport() {
    }

    public static void openNativeWorldTab(Minecraft minecraft, Screen worldOptions, Screen parent) {
        NATIVE_TAB.add(worldOptions);
        MinecraftUiCompat.setScreen(minecraft, worldOptions);
    }

    public static boolean consumeNativeWorldTab(Screen screen) {
        return NATIVE_TAB.remove(screen);
    }
}
