/* Stand-in for Minecraft 1.17.1's ServerPlayer: a profile and, for a remote player, its game connection. */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ServerPlayer {
    public ServerGamePacketListenerImpl f_8906_;
    private final GameProfile profile;

    public ServerPlayer(GameProfile profile) { this.profile = profile; }
    public GameProfile m_36316_() { return profile; }
}
