/* Stand-in for Minecraft 1.17.1's Screen: keeps its widgets and renders them as text into the PoseStack. */
package net.minecraft.client.gui.screens;

import java.util.*;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen extends GuiComponent {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    public final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }
    public Component m_96636_() { return f_96539_; }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    /**
     * The tooltip is recorded as plain text at the mouse position; the game draws it in a framed
     * box beside the cursor.
     */
    public void m_96602_(PoseStack pose, Component tooltip, int mouseX, int mouseY) { f_96547_.m_92889_(pose, tooltip, mouseX, mouseY, 0xFFFFFF); }

    public void m_96624_() {
    }

    public void m_7379_() { f_96541_.m_91152_(null); }
}
