package link.e4steam.steam;

import java.util.Optional;

/** A world opened to LAN through a Steam lobby: {@code <lobby id>.lobby.steam}. */
public record SteamAddress(long lobby) {
    public static Optional<SteamAddress> tryParse(String host) {
        return id(host, ".lobby.steam").map(SteamAddress::new);
    }

    /** The positive number in front of the suffix, if the host is just that. */
    static Optional<Long> id(String host, String suffix) {
        if (host == null || !host.endsWith(suffix)) return Optional.empty();
        try {
            long id = Long.parseLong(host.substring(0, host.length() - suffix.length()));
            return id > 0L ? Optional.of(id) : Optional.empty();
        } catch (NumberFormatException notANumber) {
            return Optional.empty();
        }
    }

    @Override
    public String toString() {
        return lobby + ".lobby.steam";
    }
}
