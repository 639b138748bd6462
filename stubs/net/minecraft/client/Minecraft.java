/* Stand-in for Minecraft 1.17.1's client: one screen, a font, the chat, a singleplayer world and a server connection, run on the client thread. */
package net.minecraft.client;

import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.util.thread.BlockableEventLoop;

public class Minecraft extends BlockableEventLoop {
    private static Minecraft instance;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new Gui();
    public volatile Connection connection;
    private final User user;
    private final IntegratedServer server;

    public Minecraft(User user, IntegratedServer server) {
        super("Render thread");
        this.user = user;
        this.server = server;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }
    public IntegratedServer m_91092_() { return server; }
    public User m_91094_() { return user; }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        // The screen is always sized 400 by 260 here, while the game passes the window's scaled
        // size, and a null screen outside a world becomes the title screen there.
        if (screen != null) screen.m_6575_(this, 400, 260);
    }

    @Override protected void tick() {
        if (f_91080_ != null) f_91080_.m_96624_();
        Connection current = connection;
        if (current == null) return;
        if (current.m_129536_()) current.m_129483_();
        else {
            connection = null;
            current.m_129541_();
        }
    }

    @Override protected void stopped() {
        if (connection != null) connection.m_129507_(new TextComponent("Disconnected"));
        if (server != null) server.halt();
    }
}
