package link.e4steam.lan;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;

/**
 * The drawing calls the mod's screens use, over the render context of the running version (a
 * PoseStack in 1.17).
 */
public class LanScreenGraphics {
    private final PoseStack pose;

    public LanScreenGraphics(Object context) {
        pose = (PoseStack) context;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        GuiComponent.m_93172_(pose, x1, y1, x2, y2, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        GuiComponent.m_93215_(pose, font, text, x, y, color);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (shadow) font.m_92763_(pose, text, x, y, color);
        else font.m_92889_(pose, text, x, y, color);
    }
}
