package link.e4steam.lan;

import link.e4steam.E4steamClient;

import net.minecraft.Util;

public final class PremiumPurchaseLink {
    private PremiumPurchaseLink() {
    }

    /** Opens the link in the system browser; false when that fails. */
    public static boolean open(String url) {
        try {
            Util.m_137581_().m_137646_(url);
            return true;
        } catch (RuntimeException failure) {
            E4steamClient.LOGGER.warn("Cannot open {}", url, failure);
            return false;
        }
    }
}
