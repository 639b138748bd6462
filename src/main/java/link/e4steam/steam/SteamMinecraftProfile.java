package link.e4steam.steam;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public final class SteamMinecraftProfile {
    private SteamMinecraftProfile() {
    }

    /** The same name and properties under a UUID that only this Steam id gets. */
    public static GameProfile bind(GameProfile profile, long steamId) {
        GameProfile bound = new GameProfile(UUID.nameUUIDFromBytes(("e4steam:" + steamId).getBytes(StandardCharsets.UTF_8)), profile.getName());
        bound.getProperties().putAll(profile.getProperties());
        return bound;
    }
}
