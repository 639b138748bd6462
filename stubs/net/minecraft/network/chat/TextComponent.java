/* Stand-in for Minecraft 1.17.1's TextComponent: a literal text. */
package net.minecraft.network.chat;

public class TextComponent extends BaseComponent {
    private final String text;

    public TextComponent(String text) { this.text = text; }
    @Override protected String m_6111_() { return text; }
}
