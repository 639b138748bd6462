/*
 * Changes the integrated server while LanSettings.active returns a snapshot for it. Player
 * capacity comes from that snapshot. A successful unpublish closes the settings and stops the
 * Steam session. Each tick counts the players not authenticated through Steam and passes that
 * count to LanSettings.
 */
package link.e4steam.mixin;

import link.e4steam.E4steamClient;
import link.e4steam.lan.LanPlayerConnection;
import link.e4steam.lan.LanSettings;
import link.e4steam.steam.SteamMinecraftAuthentication;
import link.e4steam.steam.SteamSession;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(IntegratedServer.class)
public abstract class IntegratedServerLanMixin {
    /**
     * The regex target with remap = false matches a method literally named getMaxPlayers, and
     * require = 0 skips the hook when no such method exists.
     */
    @Inject(method = "/^getMaxPlayers$/", at = @At("HEAD"), cancellable = true,
            require = 0, remap = false)
    private void e4steam$modernCapacity(CallbackInfoReturnable<Integer> result) {
        LanSettings.Snapshot settings = LanSettings.active(this);
        // With no active settings the original method runs unchanged.
        if (settings != null) {
            result.setReturnValue(settings.maxPlayers());
        }
    }

    @Inject(method = "/^unpublishServer$/", at = @At("RETURN"), require = 0, remap = false)
    private void e4steam$stopUnpublishedWorld(CallbackInfoReturnable<Boolean> result) {
        // Only a true return triggers cleanup; false or null leaves the settings and session as
        // they are.
        if (!Boolean.TRUE.equals(result.getReturnValue())) {
            return;
        }
        LanSettings.closed();
        SteamSession session = E4steamClient.session;
        if (session != null) {
            session.stop();
            if (E4steamClient.session == session) {
                E4steamClient.session = null;
            }
        }
    }

    @Inject(method = "m_5705_(Ljava/util/function/BooleanSupplier;)V", at = @At("TAIL"))
    private void e4steam$countLanPlayers(CallbackInfo callback) {
        if (LanSettings.active(this) == null) {
            return;
        }
        MinecraftServer server = (MinecraftServer) (Object) this;
        int ordinary = 0;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // A player counts as a Steam peer only when f_8906_ is non-null and authenticatedPeer
            // returns nonzero for its remote address. Players with a null f_8906_ count as
            // ordinary.
            boolean connectedViaSteamLobby = player.f_8906_ != null
                    && SteamMinecraftAuthentication.authenticatedPeer(
                    LanPlayerConnection.remoteAddress(player.f_8906_)) != 0L;
            if (!connectedViaSteamLobby) {
                ordinary++;
            }
        }
        LanSettings.nonSteamPlayers(this, ordinary);
    }
}
