/* Stand-in for Minecraft 1.17.1's MinecraftServer: game rules, the player list and the network, ticked on the server thread. */
package net.minecraft.server;

import java.util.function.BooleanSupplier;

import net.minecraft.server.network.ServerConnectionListener;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.GameType;

public abstract class MinecraftServer extends BlockableEventLoop {
    private final PlayerList playerList = new PlayerList(this);
    private ServerConnectionListener connection;
    public GameType gameType = GameType.SURVIVAL;
    public boolean pvp = true, onlineMode = true;

    protected MinecraftServer() { super("Server thread"); }
    public PlayerList m_6846_() { return playerList; }

    public synchronized ServerConnectionListener m_129919_() {
        if (connection == null) connection = new ServerConnectionListener(this);
        return connection;
    }

    public boolean m_129797_() { return onlineMode; }
    public void m_129985_(boolean onlineMode) { this.onlineMode = onlineMode; }
    public void m_129997_(boolean pvp) { this.pvp = pvp; }
    public void m_7835_(GameType gameType) { this.gameType = gameType; }
    /**
     * Fixed at 8 here; Minecraft reads the limit from the player list.
     */
    public int getMaxPlayers() { return 8; }
    /**
     * Ticks only the network here; Minecraft also ticks worlds and players.
     */
    public void m_5705_(BooleanSupplier hasTimeLeft) { m_129919_().m_9721_(); }
    @Override protected void tick() { m_5705_(() -> true); }
    @Override protected void stopped() { m_129919_().m_9718_(); }
}
