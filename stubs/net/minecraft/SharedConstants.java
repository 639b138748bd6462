/* Stand-in for Minecraft 1.17.1's SharedConstants: the running game version. */
package net.minecraft;

import com.mojang.bridge.game.GameVersion;

public class SharedConstants {
    public static GameVersion m_136187_() { return () -> "1.17.1"; }
}
