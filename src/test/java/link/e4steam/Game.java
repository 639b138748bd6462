/*
 * Starts the one IntegratedServer and Minecraft client that every test shares when the class first
 * initializes. It also tees standard output into a buffer that output() returns, and serves
 * profile lookups from a local HTTP server whose address goes into the e4steam.profileApi and
 * e4steam.sessionServer properties. The helpers hand their work to MC as an Executor and join it,
 * so widgets are read and changed on the client's thread while the test thread blocks. They all
 * index the widgets of MC.f_91080_, so a screen must be open first.
 */
package link.e4steam;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.*;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.sun.net.httpserver.HttpServer;

import net.minecraft.client.*;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.server.IntegratedServer;

/**
 * One running client and singleplayer world for all tests, their standard output, and Mojang's
 * profile API on this machine: it knows the skin of "Host" and answers "Slow" after ten seconds.
 */
public final class Game {
    public static final IntegratedServer SERVER = new IntegratedServer(new GameProfile(UUID.randomUUID(), "Host"));
    public static final Minecraft MC = new Minecraft(new User("Host"), SERVER);
    /**
     * A StringBuffer because System.out may be written from any thread; each byte is appended as
     * one char, so text is exact only for single-byte characters.
     */
    private static final StringBuffer OUT = new StringBuffer();

    static {
        SERVER.start();
        MC.start();
        // The previous stream is kept so every byte still reaches the console as well as OUT.
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { console.write(b); OUT.append((char) b); }
        }, true));
        try {
            // Port 0 lets the system pick a free port, read back below; a backlog of 0 means the
            // system default.
            HttpServer mojang = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            mojang.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                if (path.endsWith("/Slow")) sleep(10_000);
                // A path whose last segment is Host or 1234 gets the profile with id 1234 and a
                // textures value of skin; any other, such as one ending in /Nobody or /Slow, gets
                // an empty body.
                byte[] body = path.matches(".*/(Host|1234)") ? "{\"id\":\"1234\",\"properties\":[{\"name\":\"textures\",\"value\":\"skin\"}]}".getBytes() : new byte[0];
                // An empty body is answered with 404 and length -1, which tells HttpServer that no
                // body follows; 0 would announce a chunked body instead.
                exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            // Without an executor HttpServer runs handlers on its one dispatcher thread, so a Slow
            // request would hold every other lookup for ten seconds.
            mojang.setExecutor(Executors.newCachedThreadPool());
            mojang.start();
            System.setProperty("e4steam.profileApi", "http://localhost:" + mojang.getAddress().getPort());
            System.setProperty("e4steam.sessionServer", System.getProperty("e4steam.profileApi"));
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        }
    }

    public static String output() { return OUT.toString(); }
    /**
     * join rethrows a task's exception wrapped in CompletionException, so an assertion failing
     * inside a task still fails the test.
     */
    public static void client(Runnable task) { CompletableFuture.runAsync(task, MC).join(); }
    public static <T> T ask(Supplier<T> task) { return CompletableFuture.supplyAsync(task, MC).join(); }
    public static AbstractWidget widget(int index) { return ask(() -> MC.f_91080_.widgets.get(index)); }
    public static String label(int index) { return widget(index).m_6035_().getString(); }
    public static void press(int index) { client(() -> ((Button) MC.f_91080_.widgets.get(index)).m_5691_()); }
    public static void type(int index, String text) { client(() -> ((EditBox) MC.f_91080_.widgets.get(index)).m_94164_(text)); }
    public static String value(int index) { return ((EditBox) widget(index)).m_94155_(); }

    public static PoseStack render() {
        PoseStack pose = new PoseStack();
        client(() -> MC.f_91080_.m_6305_(pose, -1, -1, 0.0F));
        return pose;
    }

    public static void await(BooleanSupplier condition) {
        // The condition runs on the test thread and is checked before any sleep, so one that
        // already holds returns at once; otherwise it is retried every 50 ms for 15 s.
        for (long end = System.currentTimeMillis() + 15_000L; !condition.getAsBoolean(); sleep(50)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
        }
    }

    /**
     * parkNanos may return early, spuriously or on interrupt, without throwing, so this waits at
     * most millis.
     */
    public static void sleep(long millis) { LockSupport.parkNanos(millis * 1_000_000L); }
}
