/* Stand-in for Minecraft 1.17.1's Util: the game clock and opening links; with no browser here, a link is printed, or handed to the command named by -Dbrowser. */
package net.minecraft;

import java.io.*;

public class Util {
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }
    /**
     * Always LINUX here; the game's Util detects the running OS.
     */
    public static OS m_137581_() { return OS.LINUX; }

    public enum OS {
        LINUX;

        public void m_137646_(String url) {
            String browser = System.getProperty("browser");
            if (browser == null) {
                System.out.println("Opening link: " + url);
                return;
            }
            try {
                new ProcessBuilder(browser, url).inheritIO().start();
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
        }
    }
}
