/*
 * Intercepts init of the MultiplayerOptionsScreen class and opens the LAN settings screen instead
 * whenever Minecraft.m_91087_().m_91092_() is non-null. @Pseudo lets the mixin be skipped if that
 * class is absent.
 */
package link.e4steam.mixin;

import link.e4steam.MinecraftUiCompat;
import link.e4steam.lan.LanSettingsScreen;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net/minecraft/client/gui/screens/MultiplayerOptionsScreen", remap = false)
public abstract class MultiplayerOptionsScreenMixin {
	@Inject(method = "init", at = @At("HEAD"), cancellable = true, remap = false)
	private void e4steam$openLanSettings(final CallbackInfo ci) {
		final var minecraft = Minecraft.m_91087_();
		// A null result leaves the vanilla init to run unchanged.
		if (minecraft.m_91092_() == null) return;
		ci.cancel();
		MinecraftUiCompat.setScreen(minecraft, new LanSettingsScreen(null));
	}
}
