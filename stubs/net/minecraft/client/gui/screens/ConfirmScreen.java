/* Stand-in for Minecraft 1.17.1's ConfirmScreen: a question answered with Yes or No. */
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.*;

public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override protected void m_7856_() {
        m_142416_(new Button(f_96543_ / 2 - 155, f_96544_ / 6 + 96, 150, 20, new TranslatableComponent("gui.yes"), b -> callback.accept(true), Button.f_93716_));
        m_142416_(new Button(f_96543_ / 2 + 5, f_96544_ / 6 + 96, 150, 20, new TranslatableComponent("gui.no"), b -> callback.accept(false), Button.f_93716_));
    }

    @Override public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        // Only the message is drawn here; the game also draws a background and the title, and
        // wraps the message over several lines.
        m_93215_(pose, f_96547_, message, f_96543_ / 2, 90, 0xFFFFFF);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }
}
