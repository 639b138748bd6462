package link.e4steam.lan;

import java.io.IOException;
import java.net.ServerSocket;

public final class LanPortSelection {
    private LanPortSelection() {
    }

    /** A port that is free on this machine now; 25565 when none can be had. */
    public static int availablePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException failure) {
            return 25565;
        }
    }
}
