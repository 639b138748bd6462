/* Stand-in for Minecraft 1.17.1's PacketListener: told when its connection ends. */
package net.minecraft.network;

import net.minecraft.network.chat.Component;

public interface PacketListener {
    void m_7026_(Component reason);
}
