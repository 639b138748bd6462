package link.e4steam;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;

/** Builds chat components the way the running Minecraft version spells them (1.17 here). */
public final class Mirror {
    private Mirror() {
    }

    public static Component translatable(String key, Object... args) {
        return new TranslatableComponent(key, args);
    }

    public static Component literal(String text) {
        return new TextComponent(text);
    }

    public static Component append(Component first, Component second) {
        return new TextComponent("").m_7220_(first).m_7220_(second);
    }
}
