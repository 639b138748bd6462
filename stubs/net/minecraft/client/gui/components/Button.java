/* Stand-in for Minecraft 1.17.1's Button: a press runs its OnPress, hovering shows its OnTooltip. */
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public static final OnTooltip f_93716_ = (button, pose, mouseX, mouseY) -> { };
    protected final OnPress f_93717_;
    protected final OnTooltip f_93718_;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress, OnTooltip onTooltip) {
        super(x, y, width, height, message);
        f_93717_ = onPress;
        f_93718_ = onTooltip;
    }

    public void m_5691_() { f_93717_.m_93750_(this); }
    @Override public void m_7428_(PoseStack pose, int mouseX, int mouseY) { f_93718_.m_93752_(this, pose, mouseX, mouseY); }

    public interface OnPress {
        void m_93750_(Button button);
    }

    public interface OnTooltip {
        void m_93752_(Button button, PoseStack pose, int mouseX, int mouseY);
    }
}
