package link.e4steam;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Screen and widget calls as 1.17 spells them. Tooltips are kept per button and shown through its
 * OnTooltip, since 1.17 widgets hold none of their own.
 */
public final class MinecraftUiCompat {
    private static final Map<Button, Component> TOOLTIPS = new WeakHashMap<>();

    private MinecraftUiCompat() {
    }

    public static void setScreen(Minecraft minecraft, Screen screen) {
        minecraft.m_91152_(screen);
    }

    public static Screen currentScreen(Minecraft minecraft) {
        return minecraft.f_91080_;
    }

    public static Button button(Component label, Button.OnPress onPress, int x, int y, int width, int height) {
        return new Button(x, y, width, height, label, onPress, (button, pose, mouseX, mouseY) -> {
            Component tooltip = TOOLTIPS.get(button);
            Screen screen = Minecraft.m_91087_().f_91080_;
            if (tooltip != null && screen != null) screen.m_96602_(pose, tooltip, mouseX, mouseY);
        });
    }

    public static void tooltip(AbstractWidget widget, Component text) {
        if (widget instanceof Button button) TOOLTIPS.put(button, text);
    }

    public static void numericResponder(EditBox box, Consumer<String> responder) {
        box.m_94151_(responder);
    }
}
