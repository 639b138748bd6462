package link.e4steam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Function;

/**
 * The mod's settings in config/e4steam.properties of the game directory; a missing file or key
 * keeps the default.
 */
public final class Config {
    public static final Config INSTANCE = new Config();

    private final Path file = Path.of("config", "e4steam.properties");
    private final Properties properties = new Properties();
    public final Value<Boolean> hostEnabled = new Value<>("hostEnabled", true, Boolean::valueOf);
    public final Value<String> publicServerName = new Value<>("publicServerName", "", text -> text);

    private Config() {
    }

    public void load() {
        if (!Files.exists(file)) return;
        try (InputStream in = Files.newInputStream(file)) {
            properties.load(in);
        } catch (IOException failure) {
            E4steamClient.LOGGER.warn("Cannot read {}", file, failure);
        }
    }

    private void save() {
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                properties.store(out, "e4steam");
            }
        } catch (IOException failure) {
            E4steamClient.LOGGER.warn("Cannot write {}", file, failure);
        }
    }

    public final class Value<T> {
        private final String key;
        private final T fallback;
        private final Function<String, T> parse;

        private Value(String key, T fallback, Function<String, T> parse) {
            this.key = key;
            this.fallback = fallback;
            this.parse = parse;
        }

        public T value() {
            String text = properties.getProperty(key);
            return text == null ? fallback : parse.apply(text);
        }

        public void setValue(T value, boolean save) {
            properties.setProperty(key, String.valueOf(value));
            if (save) save();
        }
    }
}
