package link.e4steam.internal.api;

import java.util.List;

import link.e4steam.steam.SteamAccessMode;

/**
 * The access modes the LAN screen cycles through, in order. Built-in modes have an empty custom id
 * and need no confirmation.
 */
public final class CoreAccessModeCatalog {
    public record Selection(SteamAccessMode mode, String customModeId, String translationKey, boolean requiresConfirmation,
                            String confirmationTitleKey, String confirmationMessageKey) {
    }

    private static final List<Selection> MODES = List.of(
            new Selection(SteamAccessMode.LOCAL_ONLY, "", "text.e4steam_minecraft.access.local", false, null, null),
            new Selection(SteamAccessMode.FRIENDS_ONLY, "", "text.e4steam_minecraft.access.friends", false, null, null),
            new Selection(SteamAccessMode.INVITE_ONLY, "", "text.e4steam_minecraft.access.invite", false, null, null));

    private CoreAccessModeCatalog() {
    }

    /** The entry for this mode and custom id; anything unknown becomes the first Steam mode. */
    public static Selection normalize(SteamAccessMode mode, String customModeId) {
        for (Selection selection : MODES) {
            if (selection.mode() == mode && selection.customModeId().equals(customModeId)) return selection;
        }
        return MODES.get(1);
    }

    public static Selection next(SteamAccessMode mode, String customModeId) {
        return MODES.get((MODES.indexOf(normalize(mode, customModeId)) + 1) % MODES.size());
    }
}
