/* Stand-in for Minecraft 1.17.1's DedicatedServer: opens its port as it starts. */
package net.minecraft.server.dedicated;

import java.io.IOException;

import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {
    public DedicatedServer(int port) throws IOException { m_129919_().m_9711_(null, port); }
}
