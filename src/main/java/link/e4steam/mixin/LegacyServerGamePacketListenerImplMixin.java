/*
 * Replaces the 15000 ms constant in m_9933_ with 60000 ms for connections whose remote address
 * authenticatedPeer maps to a nonzero value. Every other connection keeps the original interval.
 */
package link.e4steam.mixin;

import link.e4steam.steam.SteamMinecraftAuthentication;

import net.minecraft.network.Connection;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class LegacyServerGamePacketListenerImplMixin {
    private static final long E4STEAM_KEEP_ALIVE_INTERVAL_MILLIS = 60000L;

    @Shadow
    @Final
    public Connection f_9742_;

    /**
     * require = 1 makes the mixin fail to apply if the 15000L constant is not found in the method.
     */
    @ModifyConstant(method = "m_9933_()V", constant = @Constant(longValue = 15000L), require = 1)
    private long e4steam$extendAuthenticatedSteamKeepAlive(long vanillaInterval) {
        return SteamMinecraftAuthentication.authenticatedPeer(f_9742_.m_129523_()) == 0L
                ? vanillaInterval : E4STEAM_KEEP_ALIVE_INTERVAL_MILLIS;
    }
}
