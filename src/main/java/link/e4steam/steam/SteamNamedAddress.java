package link.e4steam.steam;

import java.util.Optional;

/**
 * A world found by the name its lobby announces: {@code <name>.steam}, the name made of lowercase
 * letters and digits with hyphens only between them.
 */
public record SteamNamedAddress(String name) {
    public static Optional<SteamNamedAddress> tryParse(String host) {
        if (host == null || !host.endsWith(".steam")) return Optional.empty();
        String name = host.substring(0, host.length() - ".steam".length());
        return name.matches("[a-z0-9]+(?:-[a-z0-9]+)*") ? Optional.of(new SteamNamedAddress(name)) : Optional.empty();
    }

    @Override
    public String toString() {
        return name + ".steam";
    }
}
