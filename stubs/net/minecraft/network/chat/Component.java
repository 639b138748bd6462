/* Stand-in for Minecraft 1.17.1's Component: a text as the player reads it. */
package net.minecraft.network.chat;

public interface Component {
    String getString();
}
