/* Stand-in for Minecraft 1.17.1's TranslatableComponent: looks its key up in the en_us language files of the game and of every mod (META-INF/mods.toml) on the class path. */
package net.minecraft.network.chat;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;

import com.google.gson.Gson;

public class TranslatableComponent extends BaseComponent {
    /**
     * Only en_us files are read, once when the class loads; the game uses the chosen language and
     * reloads it.
     */
    private static final Map<String, String> LANGUAGE = load();
    private final String key;
    private final Object[] args;

    public TranslatableComponent(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> load() {
        Map<String, String> language = new HashMap<>();
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        for (String mods : read("META-INF/mods.toml")) {
            for (Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(mods); id.find(); ) namespaces.add(id.group(1));
        }
        for (String namespace : namespaces) {
            for (String file : read("assets/" + namespace + "/lang/en_us.json")) language.putAll(new Gson().fromJson(file, Map.class));
        }
        return language;
    }

    private static List<String> read(String resource) {
        List<String> files = new ArrayList<>();
        try {
            for (URL url : Collections.list(TranslatableComponent.class.getClassLoader().getResources(resource))) {
                try (InputStream in = url.openStream()) {
                    files.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
        return files;
    }

    @Override protected String m_6111_() {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) values[i] = args[i] instanceof Component text ? text.getString() : args[i];
        String format = LANGUAGE.getOrDefault(key, key);
        try {
            // String.format accepts any Java specifier, while the game parses only %s and numbered
            // %s itself.
            return String.format(format, values);
        } catch (IllegalFormatException broken) {
            return format;
        }
    }
}
