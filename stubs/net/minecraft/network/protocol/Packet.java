/* Stand-in for Minecraft 1.17.1's Packet: one line of text, read back by its first word. */
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.game.*;
import net.minecraft.network.protocol.login.ServerboundHelloPacket;

public interface Packet<T extends PacketListener> {
    void m_5797_(T listener);

    String line();

    /**
     * The packet is picked by its first word, where the game reads a numeric id for each protocol
     * state.
     */
    static Packet<?> read(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        return switch (words[0]) {
            case "hello" -> new ServerboundHelloPacket(rest);
            case "login" -> new ClientboundLoginPacket(rest);
            case "keepalive" -> new ClientboundKeepAlivePacket(Long.parseLong(rest));
            case "pong" -> new ServerboundKeepAlivePacket(Long.parseLong(rest));
            default -> throw new IllegalArgumentException("Unknown packet: " + words[0]);
        };
    }
}
