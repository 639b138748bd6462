/*
 * Does the same as the MultiplayerOptionsScreen hook, but for ShareToLanScreen, whose init is
 * matched by the name m_7856_()V with normal remapping.
 */
package link.e4steam.mixin;

import link.e4steam.MinecraftUiCompat;
import link.e4steam.lan.LanSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ShareToLanScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ShareToLanScreen.class)
@Pseudo
public abstract class ShareToLanScreenMixin {
	@Inject(method = "m_7856_()V", at = @At("HEAD"), cancellable = true)
	private void e4steam$openLanSettings(final CallbackInfo ci) {
		final var minecraft = Minecraft.m_91087_();
		// The vanilla screen is cancelled, and LanSettingsScreen is opened with a null parent,
		// only when m_91092_() is non-null.
		if (minecraft.m_91092_() == null) return;
		ci.cancel();
		MinecraftUiCompat.setScreen(minecraft, new LanSettingsScreen(null));
	}
}
