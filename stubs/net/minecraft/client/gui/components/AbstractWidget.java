/* Stand-in for Minecraft 1.17.1's AbstractWidget: position, message, active, visible and alpha; a hovered widget renders its tooltip. */
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public int f_93620_, f_93621_;
    protected int f_93618_, f_93619_;
    private Component f_93614_;
    public boolean f_93623_ = true, f_93624_ = true;
    protected float f_93625_ = 1.0F;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        f_93620_ = x;
        f_93621_ = y;
        f_93618_ = width;
        f_93619_ = height;
        f_93614_ = message;
    }

    public Component m_6035_() { return f_93614_; }
    public void m_93666_(Component message) { f_93614_ = message; }
    public void m_93650_(float alpha) { f_93625_ = alpha; }

    /**
     * Nothing is drawn here, unlike the game, which also renders the widget itself; only a
     * visible, hovered widget reaches its tooltip.
     */
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (f_93624_ && mouseX >= f_93620_ && mouseY >= f_93621_ && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_) {
            m_7428_(pose, mouseX, mouseY);
        }
    }

    public void m_7428_(PoseStack pose, int mouseX, int mouseY) {
    }
}
