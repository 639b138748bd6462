/*
 * Stand-in for the Steam client of this machine. Its state lives in one folder (-Dsteam.dir), so
 * game processes here meet like Steam users (-Dsteam.user, else chosen at start): lobbies, rich
 * presence and peer-to-peer connections, which are loopback TCP underneath. A lobby's limit counts
 * its members besides the owner; search does not see private lobbies.
 */
package steam;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ThreadLocalRandom;

public final class Steam {
    public static final int PRIVATE = 0, FRIENDS_ONLY = 1;
    private static final Path DIR = Path.of(System.getProperty("steam.dir", System.getProperty("java.io.tmpdir") + "/steam"));
    private static final long USER = Long.getLong("steam.user", 76561190000000000L + ThreadLocalRandom.current().nextInt(1_000_000_000));

    public record Peer(long user, Socket socket) { }
    public static long user() { return USER; }

    /**
     * The creator is not added to the members here, whereas Steam's creator joins its own lobby;
     * the call also completes at once rather than through a callback.
     */
    public static synchronized long createLobby(int type, int limit) throws IOException {
        long lobby = 109775240000000000L + ThreadLocalRandom.current().nextInt(1_000_000_000);
        Properties data = new Properties();
        data.putAll(Map.of("owner", "" + USER, "type", "" + type, "limit", "" + limit, "members", ""));
        save("lobby-" + lobby, data);
        return lobby;
    }

    /**
     * Any user may change the lobby data or limit here; Steam allows only the owner.
     */
    public static void setLobbyData(long lobby, String key, String value) throws IOException { set(lobby, "data." + key, value); }
    public static void setLobbyLimit(long lobby, int limit) throws IOException { set(lobby, "limit", "" + limit); }

    private static synchronized void set(long lobby, String key, String value) throws IOException {
        Properties data = load("lobby-" + lobby);
        data.setProperty(key, value);
        save("lobby-" + lobby, data);
    }

    public static synchronized long findLobby(String key, String value) throws IOException {
        Files.createDirectories(DIR);
        try (DirectoryStream<Path> lobbies = Files.newDirectoryStream(DIR, "lobby-*")) {
            for (Path file : lobbies) {
                Properties data = load(file.getFileName().toString());
                // Friends-only lobbies match here, unlike Steam's lobby search, which leaves them
                // out.
                if (!data.getProperty("type").equals("" + PRIVATE) && value.equals(data.getProperty("data." + key))) {
                    return Long.parseLong(file.getFileName().toString().substring(6));
                }
            }
        }
        return 0L;
    }

    /** Joins and returns the owner; a lobby that is gone or full refuses. */
    public static synchronized long joinLobby(long lobby) throws IOException {
        Properties data = load("lobby-" + lobby);
        Set<String> members = members(data);
        if (members.add("" + USER) && members.size() > Integer.parseInt(data.getProperty("limit"))) throw new IOException("Steam lobby " + lobby + " is full");
        data.setProperty("members", String.join(",", members));
        save("lobby-" + lobby, data);
        return Long.parseLong(data.getProperty("owner"));
    }

    /** The owner leaving ends the lobby. */
    public static synchronized void leaveLobby(long lobby) throws IOException {
        // Steam instead hands ownership to a remaining member and ends a lobby only when all have
        // left.
        if (!Files.exists(DIR.resolve("lobby-" + lobby))) return;
        Properties data = load("lobby-" + lobby);
        Set<String> members = members(data);
        members.remove("" + USER);
        data.setProperty("members", String.join(",", members));
        if (data.getProperty("owner").equals("" + USER)) Files.delete(DIR.resolve("lobby-" + lobby));
        else save("lobby-" + lobby, data);
    }

    public static synchronized void setRichPresence(String key, String value) throws IOException {
        Properties presence = Files.exists(DIR.resolve("presence-" + USER)) ? load("presence-" + USER) : new Properties();
        presence.setProperty(key, value);
        save("presence-" + USER, presence);
    }


    /** Takes this user's peer-to-peer connections until the returned socket closes. */
    public static ServerSocket listen() throws IOException {
        ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Files.createDirectories(DIR);
        Files.writeString(DIR.resolve("peer-" + USER), "" + listener.getLocalPort());
        return listener;
    }

    public static Peer accept(ServerSocket listener) throws IOException {
        Socket socket = listener.accept();
        return new Peer(new DataInputStream(socket.getInputStream()).readLong(), socket);
    }

    public static Socket connect(long user) throws IOException {
        Path peer = DIR.resolve("peer-" + user);
        if (!Files.exists(peer)) throw new IOException("Steam user " + user + " takes no connections");
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(Files.readString(peer)));
        new DataOutputStream(socket.getOutputStream()).writeLong(USER);
        return socket;
    }

    private static Set<String> members(Properties data) {
        Set<String> members = new LinkedHashSet<>(Arrays.asList(data.getProperty("members").split(",")));
        members.remove("");
        return members;
    }

    private static Properties load(String name) throws IOException {
        if (!Files.exists(DIR.resolve(name))) throw new IOException("Steam has no " + name);
        Properties data = new Properties();
        try (InputStream in = Files.newInputStream(DIR.resolve(name))) {
            data.load(in);
        }
        return data;
    }

    private static void save(String name, Properties data) throws IOException {
        Files.createDirectories(DIR);
        Path temporary = Files.createTempFile(DIR, "." + name, "");
        try (OutputStream out = Files.newOutputStream(temporary)) {
            data.store(out, null);
        }
        Files.move(temporary, DIR.resolve(name), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }
}
