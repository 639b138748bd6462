/* Stand-in for a screen that the mod targets by name and 1.17.1 does not have: its m_7856_ calls init(). */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.TextComponent;

public class WorldOptionsScreen extends Screen {
    private final Screen lastScreen;

    public WorldOptionsScreen(Screen lastScreen) {
        super(new TextComponent("World Options"));
        this.lastScreen = lastScreen;
    }

    @Override protected void m_7856_() { init(); }
    protected void init() { }
}
