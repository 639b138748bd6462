/*
 * Exercises the Steam side against the shared Game world and a Steam library whose lobbies and
 * presence show up as properties files in the steam.dir folder. Tests cover publishing and joining
 * a world by lobby, server or name address, address parsing, login and keep-alive timing, refusing
 * direct logins on a dedicated server, and skin lookups. The helpers build an EmbeddedChannel
 * carrying a Connection, registered in SteamMinecraftAuthentication.PEERS under a peer id unless
 * that id is 0, which stands for a direct connection. PEERS, session and dist are static, so each
 * test that changes them puts them back.
 */
package link.e4steam.steam;

import static link.e4steam.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import io.netty.buffer.*;
import io.netty.channel.embedded.EmbeddedChannel;

import link.e4steam.*;
import link.e4steam.lan.*;
import link.e4steam.skin.SkinRestoration;

import net.minecraft.Util;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.multiplayer.resolver.*;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.*;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.junit.jupiter.api.Test;

import steam.Steam;

class SteamTest {
    /**
     * Path.of throws NullPointerException when steam.dir is unset, which fails this class at
     * initialization.
     */
    private static final Path STEAM = Path.of(System.getProperty("steam.dir"));

    @Test
    void aWorldOpenedThroughSteamIsJoinedByItsLobbyAddress() {
        E4steamClient.selectedAccessMode = SteamAccessMode.FRIENDS_ONLY;
        ModernLanSettings.save(new LanSettings.Snapshot("survival", false, true, 8, 25565, true));
        client(() -> MC.m_91152_(new ShareToLanScreen(null)));
        // Start (10) publishes with friends-only access on a free port.
        type(6, Integer.toString(LanPortSelection.availablePort())); press(10);
        // The matcher is reset onto the whole output at each poll; a chat line ending
        // 42.lobby.steam would give group 42, the address 42.lobby.steam and the file lobby-42.
        Matcher chat = Pattern.compile("\\[CHAT] Steam address: (\\d+)\\.lobby\\.steam").matcher("");
        await(() -> chat.reset(output()).find());
        String address = chat.group(1) + ".lobby.steam";
        Path lobby = STEAM.resolve("lobby-" + chat.group(1));
        assertEquals("1", property(lobby, "type"));

        connect(address);
        // Two players means the host plus this same client joining through the lobby.
        await(() -> SERVER.m_6846_().m_11314_().size() == 2);
        GameProfile joined = SERVER.m_6846_().m_11314_().get(1).m_36316_();
        assertTrue(SERVER.onlineMode);
        assertEquals(SteamMinecraftProfile.bind(joined, Steam.user()).getId(), joined.getId());
        // skin is what the local profile server returns for the Host profile.
        assertEquals("skin", joined.getProperties().get("textures").iterator().next().getValue());
        await(() -> "7".equals(property(lobby, "limit")));
        // The Steam user's presence file carries the lobby address as its connect value.
        await(() -> address.equals(property(STEAM.resolve("presence-" + Steam.user()), "connect")));
        assertTrue(output().contains("[E4NET-PACKET]"));
        client(() -> MC.connection.m_129507_(new TextComponent("Quit")));
        await(() -> SERVER.m_6846_().m_11314_().size() == 1);
        // The same world is also reached by the Steam user's id with the .server.steam suffix.
        connect(Steam.user() + ".server.steam");
        await(() -> MC.f_91080_ == null && SERVER.m_6846_().m_11314_().size() == 2);

        SteamSession friends = E4steamClient.session;
        client(() -> MC.m_91152_(new ShareToLanScreen(null)));
        press(4); press(10);
        // Changing access and applying replaces the session object, so identity rather than null
        // is checked.
        await(() -> MC.f_91080_ == null && E4steamClient.session != null && E4steamClient.session != friends);
        client(SERVER::unpublishServer);
        // Unpublishing drops the session before client() returns, while the joined player leaves
        // only later, hence the await.
        assertNull(E4steamClient.session);
        await(() -> SERVER.m_6846_().m_11314_().size() == 1);

        // With hosting turned off, Start still publishes but makes no Steam session; the setting
        // is restored and the world unpublished for the tests that follow.
        Config.INSTANCE.hostEnabled.setValue(false, false);
        client(() -> MC.m_91152_(new ShareToLanScreen(null)));
        press(10);
        await(() -> MC.f_91080_ == null);
        assertNull(E4steamClient.session);
        Config.INSTANCE.hostEnabled.setValue(true, false);
        client(SERVER::unpublishServer);
    }

    @Test
    void namedWorldsAreFoundByTheirLobbyAndPlainAddressesCloseSteamBridges() throws Exception {
        ServerSocket peer = Steam.listen();
        // A friends-only lobby named test-world, closed again at the end with the peer socket.
        long lobby = Steam.createLobby(Steam.FRIENDS_ONLY, 4);
        Steam.setLobbyData(lobby, "name", "test-world");
        // The ordinary resolver finds nothing for a .steam name, so such a name must be handled
        // elsewhere.
        assertEquals(Optional.empty(), ask(() -> ServerNameResolver.f_171881_.m_171890_(ServerAddress.m_171864_("test-world.steam"))));
        connect("test-world.steam");
        await(() -> SteamRuntime.get().bridges.size() == 1);
        // A plain address closes the bridge opened for the named world.
        connect("localhost:1");
        await(() -> MC.f_91080_ == null);
        assertTrue(SteamRuntime.get().bridges.isEmpty());
        connect("nobody-here.steam");
        // The connecting screen is captured now, because the screen is cleared once the failure is
        // shown.
        Screen connecting = MC.f_91080_;
        await(() -> SteamNamedConnectionFailure.message(connecting) != null);
        assertEquals("No Steam world is named nobody-here.steam", SteamNamedConnectionFailure.message(connecting));
        await(() -> MC.f_91080_ == null);
        Steam.leaveLobby(lobby);
        peer.close();
    }

    @Test
    void steamAddressesAreParsedByTheirSuffix() {
        assertEquals(Optional.of(new SteamAddress(123L)), SteamAddress.tryParse("123.lobby.steam"));
        assertEquals(Optional.of(new SteamDedicatedAddress(4L)), SteamDedicatedAddress.tryParse("4.server.steam"));
        assertEquals(Optional.of(new SteamNamedAddress("a-2")), SteamNamedAddress.tryParse("a-2.steam"));
        // Rejected: letters or 0 as an id, a 20-digit id beyond the 19 digits of Long.MAX_VALUE, a
        // trailing .com, and names with upper case or stray hyphens; 1.server.steam fails only
        // these two parsers, as it is a dedicated address.
        for (String host : List.of("a.lobby.steam", "0.lobby.steam", "99999999999999999999.lobby.steam", "1.lobby.steam.com",
                "1.server.steam", "A.steam", "a--b.steam", "-a.steam")) {
            assertTrue(SteamAddress.tryParse(host).isEmpty() && SteamNamedAddress.tryParse(host).isEmpty(), host);
        }
    }

    @Test
    void steamLoginsWaitFourTimesLongerAndDirectOnesTimeOutWaitingForMojang() {
        // Online mode makes each login wait on the local profile server.
        SERVER.onlineMode = true;
        assertEquals(601, ticksUntilDisconnected(0L, "Guest"));
        // 2401 is four times the 600 ticks of a direct login, plus the one tick already done in
        // login.
        assertEquals(2401, ticksUntilDisconnected(42L, "Slow"));
    }

    @Test
    void aDedicatedSteamServerRefusesDirectLogins() {
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        E4steamClient.session = new SteamSession(1, SteamAccessMode.FRIENDS_ONLY, "");
        try {
            // A direct login gets a disconnect line at once, while the Steam peer 42 gets nothing
            // back yet.
            assertEquals("disconnect This server requires an authenticated e4steam connection\n", sent(login(0L, "Guest")));
            assertNull(login(42L, "Slow").readOutbound());
        } finally {
            FMLEnvironment.dist = Dist.CLIENT;
            E4steamClient.session = null;
            SteamMinecraftAuthentication.PEERS.clear();
        }
    }

    @Test
    void keepAlivesGoEvery15SecondsAndEvery60ToSteamPeers() throws Exception {
        // keepAliveTime is private, so reflection sets it back to fake elapsed time.
        var lastKeepAlive = ServerGamePacketListenerImpl.class.getDeclaredField("keepAliveTime");
        lastKeepAlive.setAccessible(true);
        for (long peer : new long[] {0L, 42L}) {
            EmbeddedChannel channel = channel(peer);
            var game = new ServerGamePacketListenerImpl(SERVER, (Connection) channel.pipeline().last(), new ServerPlayer(new GameProfile(null, "P")));
            // 20 s since the last keep-alive: a direct connection sends one now, a Steam peer
            // sends nothing.
            lastKeepAlive.setLong(game, Util.m_137550_() - 20_000L);
            game.m_9933_();
            assertEquals(peer == 0L, channel.readOutbound() != null);
            // At 60 s a direct connection is dropped as timed out, while a Steam peer gets its
            // first keep-alive.
            lastKeepAlive.setLong(game, Util.m_137550_() - 60_000L);
            game.m_9933_();
            assertTrue(sent(channel).startsWith(peer == 0L ? "disconnect Timed out" : "keepalive "));
            SteamMinecraftAuthentication.PEERS.clear();
        }
    }

    @Test
    void skinsAreLookedUpOnlyForProfilesWithoutThem() {
        GameProfile unknown = new GameProfile(null, "Nobody"), textured = new GameProfile(null, "Slow");
        SkinRestoration.LoginState lookup = new SkinRestoration.LoginState(), own = new SkinRestoration.LoginState();
        // Nobody has no textures and the profile server knows no such name, so the lookup ends
        // with the same profile object.
        await(() -> lookup.prepare(unknown));
        assertSame(unknown, lookup.profile());
        textured.getProperties().put("textures", new Property("textures", "own", null));
        // True on the first call shows no lookup ran, since one for Slow would take ten seconds.
        assertTrue(own.prepare(textured));
        assertSame(textured, own.profile());
    }

    private static void connect(String address) {
        client(() -> ConnectScreen.m_169267_(null, MC, ServerAddress.m_171864_(address)));
    }

    private static int ticksUntilDisconnected(long peer, String name) {
        Connection connection = (Connection) login(peer, name).pipeline().last();
        int ticks = 1;
        // ticks also counts the tick done in login, so it equals the total ticks when the
        // connection closes; 5000 means it never closed.
        for (; connection.m_129536_() && ticks < 5000; ticks++) connection.m_129483_();
        SteamMinecraftAuthentication.PEERS.clear();
        return ticks;
    }

    private static EmbeddedChannel login(long peer, String name) {
        EmbeddedChannel channel = channel(peer);
        Connection connection = (Connection) channel.pipeline().last();
        connection.m_129505_(new ServerLoginPacketListenerImpl(SERVER, connection));
        // One hello line is written inbound and a single tick lets the login listener read it.
        channel.writeInbound(Unpooled.copiedBuffer("hello " + name + "\n", StandardCharsets.UTF_8));
        connection.m_129483_();
        return channel;
    }

    private static EmbeddedChannel channel(long peer) {
        EmbeddedChannel channel = new EmbeddedChannel();
        Connection.configure(channel, new Connection());
        // Peer 0 stays out of PEERS, so the channel counts as a direct connection.
        if (peer != 0L) SteamMinecraftAuthentication.PEERS.put(channel.remoteAddress(), peer);
        return channel;
    }

    private static String sent(EmbeddedChannel channel) {
        // Expects something already written: with nothing queued, readOutbound gives null and this
        // throws NullPointerException.
        return ((ByteBuf) channel.readOutbound()).toString(StandardCharsets.UTF_8);
    }

    private static String property(Path file, String key) {
        Properties data = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            data.load(in);
        } catch (IOException gone) {
            return null;
        }
        return data.getProperty(key);
    }
}
