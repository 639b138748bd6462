package link.e4steam.steam;

import steam.Steam;

/**
 * Who may join a world opened to LAN: only this network, or through a Steam lobby of the given
 * type.
 */
public enum SteamAccessMode {
    LOCAL_ONLY(-1), FRIENDS_ONLY(Steam.FRIENDS_ONLY), INVITE_ONLY(Steam.PRIVATE);

    final int lobbyType;

    SteamAccessMode(int lobbyType) {
        this.lobbyType = lobbyType;
    }
}
