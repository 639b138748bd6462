/*
 * Drives the LAN settings screen through Game's shared client: opening the share-to-LAN,
 * multiplayer-options or world-options screen lands on LanSettingsScreen, whose buttons and fields
 * are then pressed, typed into and rendered by widget index. Because SERVER and MC are static and
 * shared, a test leaves the world published or a screen open unless closeWorld resets both
 * afterwards. Assertions read MC.f_91080_ straight from the test thread once client() has joined.
 */
package link.e4steam.lan;

import static link.e4steam.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.Socket;
import java.util.*;

import com.mojang.blaze3d.vertex.PoseStack;

import link.e4steam.E4steamClient;
import link.e4steam.steam.SteamAccessMode;

import net.minecraft.client.gui.screens.*;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.*;

/**
 * LAN screen widgets: 0 game mode, 1 cheats, 2 PvP, 3 players, 4 access, 5 online mode, 6 port,
 * 8 support, 9 Cancel, 10 Start or Apply.
 */
class LanSettingsScreenTest {
    @AfterEach
    void closeWorld() {
        // Unpublishing and clearing the screen on the client thread gives the next test an
        // unpublished world with no screen, whichever order tests run in.
        client(() -> {
            SERVER.unpublishServer();
            MC.m_91152_(null);
        });
    }

    @Test
    void shareToLanAndMultiplayerOptionsOpenTheLanScreenAndCancelReturns() {
        client(() -> MC.m_91152_(new ShareToLanScreen(null)));
        assertInstanceOf(LanSettingsScreen.class, MC.f_91080_);
        // Cancel returns to the parent passed in, here null, which leaves no screen at all.
        press(9);
        assertNull(MC.f_91080_);
        client(() -> MC.m_91152_(new MultiplayerOptionsScreen(null)));
        assertInstanceOf(LanSettingsScreen.class, MC.f_91080_);
    }

    @Test
    void worldOptionsShowLanAndWorldTabs() {
        WorldOptionsScreen world = new WorldOptionsScreen(null);
        client(() -> MC.m_91152_(world));
        assertInstanceOf(LanSettingsScreen.class, MC.f_91080_);
        // The tab button for the view being shown is inactive: 0 on the LAN view, 1 on the World
        // view.
        assertFalse(widget(0).f_93623_);
        press(1);
        assertSame(world, MC.f_91080_);
        assertEquals("World", label(1));
        assertFalse(widget(1).f_93623_);
        press(0);
        assertInstanceOf(LanSettingsScreen.class, MC.f_91080_);
        // Setting the same WorldOptionsScreen again opens the LAN view again rather than the World
        // tab last shown.
        client(() -> MC.m_91152_(world));
        assertInstanceOf(LanSettingsScreen.class, MC.f_91080_);
    }

    @Test
    void startPublishesTheChosenSettingsAndReopeningAppliesToTheRunningWorld() throws Exception {
        E4steamClient.selectedAccessMode = SteamAccessMode.FRIENDS_ONLY;
        // Later assertions show these toggles flipping: after one press each, cheats become true
        // and PvP and online mode false.
        ModernLanSettings.save(new LanSettings.Snapshot("survival", false, true, 8, 25565, true));
        client(() -> MC.m_91152_(new ShareToLanScreen(null)));
        // A free port is fetched now so the Socket below can prove the world listens on it.
        String port = Integer.toString(LanPortSelection.availablePort());
        List<String> labels = new ArrayList<>();
        // Each pass cycles game mode and access once; modes come back to Survival after four
        // presses, but access repeats every three, so it ends on invite only.
        for (int i = 0; i < 4; i++) {
            press(0);
            labels.add(label(0));
            press(4);
            labels.add(label(4));
        }
        assertEquals(List.of("Creative Mode", "Access: Steam invite only", "Adventure Mode", "Access: This network only",
                "Spectator Mode", "Access: Steam friends", "Survival Mode", "Access: Steam invite only"), labels);
        // From Survival and invite only, single presses give Creative and This network only, and
        // with that access no Steam session is made.
        press(0); press(1); press(2); press(4); press(5); type(3, "3"); type(6, port); press(10);
        await(() -> MC.f_91080_ == null);
        assertEquals(GameType.CREATIVE, SERVER.gameType);
        assertTrue(SERVER.m_6846_().cheats);
        assertFalse(SERVER.pvp || SERVER.onlineMode);
        assertEquals(3, SERVER.getMaxPlayers());
        assertNull(E4steamClient.session);
        // Connecting throws if nothing accepts on the chosen port.
        new Socket("localhost", Integer.parseInt(port)).close();

        client(() -> MC.m_91152_(new ShareToLanScreen(null)));
        assertEquals("Apply", label(10));
        assertEquals("3", value(3));
        // On a running world the port field keeps its value, so typing 1 changes nothing.
        type(6, "1");
        assertEquals(port, value(6));
        press(2); press(10);
        await(() -> SERVER.pvp);
        assertEquals(Integer.parseInt(port), SERVER.m_7010_());
    }

    @Test
    void numbersOutOfRangeTurnTheLabelRedAndDisableStart() {
        client(() -> MC.m_91152_(new ShareToLanScreen(null)));
        // Player counts below 2, above 64 or empty are rejected; each one disables Start and draws
        // the Players label in 0xFF8E8E.
        for (String players : List.of("1", "65", "")) {
            type(3, players);
            assertFalse(widget(10).f_93623_);
            PoseStack pose = render();
            assertEquals(0xFF8E8E, pose.colors.get(pose.texts.indexOf("Players")));
        }
        type(3, "64");
        assertTrue(widget(10).f_93623_);
        // Port 0 is rejected and 65535 accepted.
        type(6, "0");
        assertFalse(widget(10).f_93623_);
        type(6, "65535");
        assertTrue(widget(10).f_93623_);
        // Non-digits are dropped, so x5 reads 5; with no digit left, xy reads 8 instead of staying
        // empty.
        type(3, "x5");
        assertEquals("5", value(3));
        type(3, "xy");
        assertEquals("8", value(3));
    }

    @Test
    void supportScreenFadesAndOpensItsLinkOnlyAfterConfirmation() {
        client(() -> MC.m_91152_(new ShareToLanScreen(null)));
        press(8);
        // The support screen's first button starts inactive and only becomes pressable after a
        // delay.
        assertFalse(widget(0).f_93623_);
        await(() -> widget(0).f_93623_);
        press(0);
        assertInstanceOf(ConfirmScreen.class, MC.f_91080_);
        // The first press only opens ConfirmScreen; the link is opened, and logged, on this second
        // press.
        press(0);
        assertTrue(output().contains("Opening link: https://support.example/premium"));
        assertTrue(render().texts.contains("Thank you for playing!"));
        // With this browser property set, the next open is expected to fail; the property is
        // cleared at once so later tests are unaffected.
        System.setProperty("browser", "/nonexistent/browser");
        press(0); press(0);
        System.clearProperty("browser");
        assertTrue(render().texts.contains("The link could not be opened."));
        // Pressing the second button keeps the support screen, which later returns to the LAN
        // screen on its own.
        press(1);
        assertInstanceOf(SupportScreen.class, MC.f_91080_);
        await(() -> MC.f_91080_ instanceof LanSettingsScreen);
    }

    @Test
    void addressPreviewAcceptsOnlyValidNamesAndHandsThemOnWithDone() {
        List<String> saved = new ArrayList<>();
        client(() -> MC.m_91152_(new SteamAddressPreviewScreen(null, "my-world", saved::add)));
        // Upper case, a leading, trailing or doubled hyphen, a space and the empty string each
        // leave Done (2) inactive.
        for (String invalid : List.of("My-World", "-world", "world-", "a--b", "a b", "")) {
            type(0, invalid);
            assertFalse(widget(2).f_93623_, invalid);
        }
        // Widget 1 hands nothing on: saved later holds only world-3.
        type(0, "world-2"); press(1);
        client(() -> MC.m_91152_(new SteamAddressPreviewScreen(null, "world-3", saved::add)));
        press(2);
        assertEquals(List.of("world-3"), saved);
        assertNull(MC.f_91080_);
    }
}
