/* Stand-in for Minecraft 1.17.1's EditBox: a text value with a maximum length, an editable flag and a responder. */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }
    public String m_94155_() { return value; }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    /** Typed text; the console selects the whole value first, so it replaces it. */
    public void m_94164_(String text) { if (editable) m_94144_(text); }

    public void m_94199_(int length) {
        maxLength = length;
        // Cutting the value here skips the responder, which the game's EditBox calls.
        if (value.length() > length) value = value.substring(0, length);
    }

    public void m_94186_(boolean editable) { this.editable = editable; }
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
}
