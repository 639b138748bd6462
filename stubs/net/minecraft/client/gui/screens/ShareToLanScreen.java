/* Stand-in for Minecraft 1.17.1's ShareToLanScreen: vanilla's LAN screen, which the mod replaces. */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.TranslatableComponent;

public class ShareToLanScreen extends Screen {
    public ShareToLanScreen(Screen lastScreen) {
        super(new TranslatableComponent("lanServer.title"));
    }

    /**
     * Adds no widgets; the game's screen adds its LAN buttons.
     */
    @Override protected void m_7856_() { }
}
