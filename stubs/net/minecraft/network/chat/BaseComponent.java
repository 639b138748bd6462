/* Stand-in for Minecraft 1.17.1's BaseComponent: its own contents followed by its appended siblings. */
package net.minecraft.network.chat;

import java.util.*;

public abstract class BaseComponent implements Component {
    private final List<Component> siblings = new ArrayList<>();

    protected abstract String m_6111_();

    public BaseComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override public String getString() {
        StringBuilder text = new StringBuilder(m_6111_());
        for (Component sibling : siblings) text.append(sibling.getString());
        return text.toString();
    }
}
