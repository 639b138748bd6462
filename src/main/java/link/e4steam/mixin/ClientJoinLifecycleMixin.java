/*
 * Runs at the end of the client's login-packet handling. When the m_18695_ check on the Minecraft
 * instance passes, it reports the join to the Steam runtime with this listener's remote address.
 */
package link.e4steam.mixin;

import link.e4steam.lan.LanPlayerConnection;
import link.e4steam.steam.SteamRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ClientJoinLifecycleMixin {
    @Inject(method = "m_5998_(Lnet/minecraft/network/protocol/game/ClientboundLoginPacket;)V",
            at = @At("TAIL"), require = 0)
    private void e4steam$gameLoginCompleted(CallbackInfo callback) {
        if (Minecraft.m_91087_().m_18695_()) {
            SteamRuntime.get().clientMinecraftJoined(LanPlayerConnection.clientRemoteAddress(this));
        }
    }
}
