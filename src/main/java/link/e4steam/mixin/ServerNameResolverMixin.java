/*
 * Hooks vanilla server name resolution so that e4steam endpoint strings resolve to a local socket
 * opened by a Steam bridge instead of a network lookup. The address string is tried as a named, a
 * Steam and a dedicated address, in that priority, and any other string goes to the vanilla
 * resolver. Bridges are opened only while a ConnectScreen is current, and vanilla then connects to
 * the returned local address.
 */
package link.e4steam.mixin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Optional;

import link.e4steam.E4steamClient;
import link.e4steam.MinecraftUiCompat;
import link.e4steam.steam.SteamAddress;
import link.e4steam.steam.SteamClientBridge;
import link.e4steam.steam.SteamDedicatedAddress;
import link.e4steam.steam.SteamDedicatedClientBridge;
import link.e4steam.steam.SteamNamedAddress;
import link.e4steam.steam.SteamNamedConnectionFailure;
import link.e4steam.steam.SteamRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.multiplayer.resolver.ResolvedServerAddress;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.multiplayer.resolver.ServerAddressResolver;
import net.minecraft.client.multiplayer.resolver.ServerNameResolver;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(ServerNameResolver.class)
public class ServerNameResolverMixin {
	@Redirect(method = "m_171890_(Lnet/minecraft/client/multiplayer/resolver/ServerAddress;)Ljava/util/Optional;", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/multiplayer/resolver/ServerAddressResolver;m_171879_(Lnet/minecraft/client/multiplayer/resolver/ServerAddress;)Ljava/util/Optional;"))
	private Optional<ResolvedServerAddress> e4steam$resolveSteamAddress(ServerAddressResolver instance, ServerAddress serverAddress) {
		var steamAddress = SteamAddress.tryParse(serverAddress.m_171863_());
		var dedicatedAddress = SteamDedicatedAddress.tryParse(serverAddress.m_171863_());
		var namedAddress = SteamNamedAddress.tryParse(serverAddress.m_171863_());
		// Each parser gets the same string, and the address counts as plain only when none of them
		// accepts it.
		if (steamAddress.isEmpty() && dedicatedAddress.isEmpty() && namedAddress.isEmpty()) {
			final var minecraft = Minecraft.m_91087_();
			// A plain server address: stop Steam when connecting directly and resolve it the vanilla way.
			if (MinecraftUiCompat.currentScreen(minecraft) instanceof ConnectScreen)
				E4steamClient.stopSteamForDirectServerConnection();
			return instance.m_171879_(serverAddress);
		}

		final var minecraft = Minecraft.m_91087_();
		// Outside a ConnectScreen an e4steam address resolves to nothing, so no bridge is opened
		// unless a ConnectScreen is showing.
		if (!(MinecraftUiCompat.currentScreen(minecraft) instanceof ConnectScreen)) return Optional.empty();
		final var connectingScreen = MinecraftUiCompat.currentScreen(minecraft);

		try {
			// The named open receives a check that stays true only while the same ConnectScreen
			// instance is current, so it can tell whether the user has left that screen.
			final InetSocketAddress localAddress = namedAddress.isPresent()
				? SteamRuntime.get().openNamedWorld(namedAddress.get(),
					() -> MinecraftUiCompat.currentScreen(minecraft) == connectingScreen)
				: steamAddress.isPresent()
					? SteamClientBridge.open(steamAddress.get())
					: SteamDedicatedClientBridge.open(dedicatedAddress.get());
			return Optional.of(ResolvedServerAddress.m_171845_(localAddress));
		} catch (IOException exception) {
			// Only named failures store the message against the screen in
			// SteamNamedConnectionFailure; every failure is logged and ends resolution with an
			// empty result.
			if (namedAddress.isPresent())
				SteamNamedConnectionFailure.remember(connectingScreen, exception.getMessage());
			E4steamClient.LOGGER.error(
				"Failed to create the local Steam bridge for an e4steam endpoint", exception);
			return Optional.empty();
		}
	}
}
