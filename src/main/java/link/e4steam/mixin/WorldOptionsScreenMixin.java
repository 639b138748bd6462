/*
 * Turns the optional WorldOptionsScreen into one tab beside the LAN settings screen. At the head
 * of init it either redirects to LanSettingsScreen or, when
 * WorldOptionsScreenSupport.consumeNativeWorldTab returns true, lets vanilla init run. In that
 * second case it sets a flag that the tail injection reads to add a LAN tab and an inactive World
 * tab.
 */
package link.e4steam.mixin;

import link.e4steam.MinecraftUiCompat;
import link.e4steam.Mirror;
import link.e4steam.lan.LanSettingsScreen;
import link.e4steam.lan.WorldOptionsScreenSupport;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net/minecraft/client/gui/screens/WorldOptionsScreen", remap = false)
public abstract class WorldOptionsScreenMixin extends Screen {
	@Shadow @Final private Screen lastScreen;
	/**
	 * Set at the head of init and cleared at the tail, so the tab buttons are added only for the
	 * init pass that chose the native world view.
	 */
	private boolean e4steam$showWorldTab;

	protected WorldOptionsScreenMixin(final Component title) {
		super(title);
	}

	@Inject(method = "init", at = @At("HEAD"), cancellable = true, remap = false)
	private void e4steam$openLanTab(final CallbackInfo ci) {
		if (f_96541_.m_91092_() == null) return;
		if (WorldOptionsScreenSupport.consumeNativeWorldTab(this)) {
			e4steam$showWorldTab = true;
			return;
		}
		ci.cancel();
		MinecraftUiCompat.setScreen(f_96541_, new LanSettingsScreen(lastScreen, this));
	}

	@Inject(method = "init", at = @At("TAIL"), remap = false)
	private void e4steam$addLanTab(final CallbackInfo ci) {
		if (!e4steam$showWorldTab) return;
		e4steam$showWorldTab = false;

		final var availableWidth = Math.max(1, f_96543_ - 24);
		// Each tab takes half the width left after a 24 margin and an 8 gap, clamped to 70..168.
		// At width 400 that is min(168, (376 - 8) / 2 = 184) = 168, and left becomes (400 - 336 -
		// 8) / 2 = 28.
		final var tabWidth = Math.min(168, Math.max(70, (availableWidth - 8) / 2));
		final var left = (f_96543_ - tabWidth * 2 - 8) / 2;
		m_142416_(MinecraftUiCompat.button(Mirror.translatable("text.e4steam_minecraft.lan.tabLan"),
			button -> MinecraftUiCompat.setScreen(f_96541_,
				new LanSettingsScreen(lastScreen, this)), left, 6, tabWidth, 20));

		final var worldTab = m_142416_(MinecraftUiCompat.button(
			Mirror.translatable("text.e4steam_minecraft.lan.tabWorld"), button -> {}, left + tabWidth + 8, 6,
			tabWidth, 20));
		// The World tab stands for this screen itself, so its click handler is empty and f_93623_
		// is set to false on it.
		worldTab.f_93623_ = false;
	}
}
