package link.e4steam.lan;

import net.minecraft.Util;

public final class UiTime {
    private UiTime() {
    }

    /** Milliseconds on the game clock, for animations. */
    public static long millis() {
        return Util.m_137550_();
    }
}
