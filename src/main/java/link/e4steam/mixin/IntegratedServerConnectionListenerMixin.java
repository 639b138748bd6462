/*
 * Ties the lifetime of a SteamSession to this listener. After m_9711_ starts listening on a port,
 * any existing session is stopped. A new one is then started asynchronously for that port, unless
 * hosting is disabled in Config or the selected access mode is LOCAL_ONLY. After m_9718_ the LAN
 * settings are closed and the current session is stopped.
 */
package link.e4steam.mixin;

import java.net.InetAddress;

import link.e4steam.Config;
import link.e4steam.E4steamClient;
import link.e4steam.lan.LanSettings;
import link.e4steam.steam.SteamAccessMode;
import link.e4steam.steam.SteamSession;

import net.minecraft.server.network.ServerConnectionListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerConnectionListener.class)
public abstract class IntegratedServerConnectionListenerMixin {
    @Inject(method = "m_9711_(Ljava/net/InetAddress;I)V", at = @At("TAIL"))
    private void e4steam$startSteamBridge(InetAddress address, int port, CallbackInfo callback) {
        var previous = E4steamClient.session;
        if (previous != null) {
            previous.stop();
            // Compared before clearing, so a session stored in the field in the meantime is not
            // wiped.
            if (E4steamClient.session == previous) {
                E4steamClient.session = null;
            }
        }
        if (!Config.INSTANCE.hostEnabled.value()
                || E4steamClient.selectedAccessMode == SteamAccessMode.LOCAL_ONLY) {
            return;
        }
        var session = new SteamSession(port, E4steamClient.selectedAccessMode,
                E4steamClient.selectedCustomAccessMode);
        // Stored in the shared field before startAsync, so it is visible as the current session
        // while it starts.
        E4steamClient.session = session;
        session.startAsync();
    }

    @Inject(method = "m_9718_()V", at = @At("TAIL"))
    private void e4steam$stopSteamBridge(CallbackInfo callback) {
        LanSettings.closed();
        var session = E4steamClient.session;
        if (session == null) {
            return;
        }
        session.stop();
        if (E4steamClient.session == session) {
            E4steamClient.session = null;
        }
    }
}
