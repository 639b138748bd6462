/* Stand-in for Minecraft 1.17.1's ChatComponent: chat lines go to standard output. */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public void m_93785_(Component message) { System.out.println("[CHAT] " + message.getString()); }
}
