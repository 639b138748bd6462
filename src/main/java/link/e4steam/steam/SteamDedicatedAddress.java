package link.e4steam.steam;

import java.util.Optional;

/** A server reached straight through its Steam id: {@code <steam id>.server.steam}. */
public record SteamDedicatedAddress(long steamId) {
    public static Optional<SteamDedicatedAddress> tryParse(String host) {
        return SteamAddress.id(host, ".server.steam").map(SteamDedicatedAddress::new);
    }

    @Override
    public String toString() {
        return steamId + ".server.steam";
    }
}
