/* Stand-in for Minecraft 1.17.1's GameType: the four game modes by name. */
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public static GameType m_46400_(String name) {
        for (GameType type : values()) if (type.name().toLowerCase(Locale.ROOT).equals(name)) return type;
        return SURVIVAL;
    }
}
