/* Stand-in for Minecraft 1.17.1's GuiComponent: rendering is text, so rectangles leave no trace and texts go into the PoseStack. */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public abstract class GuiComponent {
    public static void m_93172_(PoseStack pose, int x1, int y1, int x2, int y2, int color) {
    }

    public static void m_93215_(PoseStack pose, Font font, Component text, int x, int y, int color) {
        font.m_92763_(pose, text, x - font.m_92895_(text.getString()) / 2, y, color);
    }
}
