package link.e4steam.steam;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Copies bytes both ways between a Steam connection and a local socket; when either side ends,
 * both close.
 */
public final class SteamConnectionBridge implements Closeable {
    public static final boolean NETWORK_DIAGNOSTICS = Boolean.getBoolean("e4steam.networkDiagnostics");
    private final Socket steam;
    private final Socket local;
    private final Runnable closed;
    private final AtomicBoolean open = new AtomicBoolean(true);

    public SteamConnectionBridge(Socket steam, Socket local, Runnable closed) {
        this.steam = steam;
        this.local = local;
        this.closed = closed;
        copy(steam, local);
        copy(local, steam);
    }

    private void copy(Socket from, Socket to) {
        Thread thread = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ended) {
                // A closed socket ends the copy like the end of its stream.
            }
            close();
        }, "e4steam bridge");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() {
        if (!open.getAndSet(false)) return;
        for (Socket socket : new Socket[] {steam, local}) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // Already closed.
            }
        }
        closed.run();
    }
}
