/*
 * Adjusts the vanilla login handler for clients that arrive over an authenticated Steam
 * connection. The peer's Steam id is looked up from the connection's m_129523_() value and cached
 * in a field, with zero meaning none. The hello handler, the m_10050_ timeout and the m_10055_
 * profile step all consult that id. With an id, the m_129797_ check is bypassed, the timeout is
 * lengthened and the profile is bound to the id. Without one, dedicated ingress that
 * SteamMinecraftAuthentication rejects is disconnected.
 */
package link.e4steam.mixin;

import com.mojang.authlib.GameProfile;

import link.e4steam.skin.SkinRestoration;
import link.e4steam.steam.SteamMinecraftAuthentication;
import link.e4steam.steam.SteamMinecraftProfile;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerLoginPacketListenerImpl;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLoginPacketListenerImpl.class)
public abstract class LegacyServerLoginPacketListenerImplMixin {
	/**
	 * Replaces the 600 constant in m_10050_ for Steam logins, which makes it four times the
	 * vanilla value.
	 */
	private static final int E4STEAM_LOGIN_TIMEOUT_TICKS = 2_400;

	@Shadow @Final private Connection f_10013_;
	@Shadow public GameProfile f_10021_;
	/**
	 * Per-connection skin state; prepare and then profile are called on it each time m_10055_ runs
	 * with a profile.
	 */
	@Unique private final SkinRestoration.LoginState e4steam$skins = new SkinRestoration.LoginState();
	/**
	 * Zero means no authenticated Steam peer yet; it is filled lazily by
	 * e4steam$authenticatedSteamId().
	 */
	private long e4steam$authenticatedSteamId;

	@Inject(method = "m_10055_()V", at = @At("HEAD"), cancellable = true)
	private void e4steam$bindLegacyProfileToSteamIdentity(CallbackInfo ci) {
		final var authenticatedSteamId = e4steam$authenticatedSteamId();

		if (f_10021_ == null) return;

		if (authenticatedSteamId != 0L)
			f_10021_ = SteamMinecraftProfile.bind(f_10021_, authenticatedSteamId);

		// When prepare returns false, the vanilla m_10055_ body is skipped for this call and
		// f_10021_ keeps the Steam-bound profile; on success, the profile from the skin state
		// replaces it.
		if (!e4steam$skins.prepare(f_10021_)) {
			ci.cancel();
			return;
		}

		f_10021_ = e4steam$skins.profile();
	}

	/**
	 * Only a non-zero result is cached, so an unauthenticated connection is queried again on every
	 * call and can still pick up an id later.
	 */
	private long e4steam$authenticatedSteamId() {
		long current = e4steam$authenticatedSteamId;
		if (current != 0L) return current;

		current = SteamMinecraftAuthentication.authenticatedPeer(f_10013_.m_129523_());
		if (current != 0L) e4steam$authenticatedSteamId = current;
		return current;
	}

	@Redirect(
		method = "m_5990_(Lnet/minecraft/network/protocol/login/ServerboundHelloPacket;)V",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/server/MinecraftServer;m_129797_()Z")
	)
	private boolean e4steam$useSteamAuthentication(final MinecraftServer server) {
		// With a known Steam id, this short-circuits to false without calling the server;
		// otherwise the server's own answer passes through.
		return e4steam$authenticatedSteamId() == 0L && server.m_129797_();
	}

	@Inject(method = "m_5990_(Lnet/minecraft/network/protocol/login/ServerboundHelloPacket;)V",
		at = @At("HEAD"), cancellable = true)
	private void e4steam$rejectDirectDedicatedLogin(final CallbackInfo ci) {
		// Runs before the vanilla hello handling; a connection with no Steam id that the dedicated
		// ingress check rejects is disconnected with a message, and the rest of the handler is
		// skipped.
		if (e4steam$authenticatedSteamId() == 0L
			&& SteamMinecraftAuthentication.rejectUntrustedDedicatedIngress(f_10013_.m_129523_())) {
			f_10013_.m_129507_(new TextComponent(
				"This server requires an authenticated e4steam connection"));
			ci.cancel();
		}
	}

	/**
	 * require = 0 lets the mixin apply without error when no 600 constant is found in m_10050_,
	 * and the timeout is then left unchanged.
	 */
	@ModifyConstant(method = "m_10050_()V", constant = @Constant(intValue = 600), require = 0)
	private int e4steam$extendAuthenticatedSteamLoginTimeout(final int vanillaTimeout) {
		// Keep the vanilla timeout for non-Steam clients, but give authenticated Steam logins more time.
		return e4steam$authenticatedSteamId() == 0L ? vanillaTimeout : E4STEAM_LOGIN_TIMEOUT_TICKS;
	}
}
