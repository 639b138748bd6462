/* Stand-in for Minecraft 1.17.1's Font: 6 px a character; drawing records the text into the PoseStack. */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public class Font {
    /**
     * Every character counts 6 px; the game's Font measures each glyph.
     */
    public int m_92895_(String text) { return text.length() * 6; }
    public String m_92834_(String text, int width) { return text.substring(0, Math.min(text.length(), width / 6)); }

    public int m_92889_(PoseStack pose, Component text, float x, float y, int color) {
        pose.texts.add(text.getString());
        pose.colors.add(color);
        return m_92895_(text.getString());
    }

    public int m_92763_(PoseStack pose, Component text, float x, float y, int color) { return m_92889_(pose, text, x, y, color); }
}
