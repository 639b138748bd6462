package link.e4steam;

import net.minecraft.SharedConstants;

public final class MinecraftVersion {
    private MinecraftVersion() {
    }

    /** The name of the running game version, such as "1.17.1". */
    public static String current() {
        return SharedConstants.m_136187_().getName();
    }
}
