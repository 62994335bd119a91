/*
 * Supplies the host names for card and interface requests. Only the cards host depends on the
 * platform: it switches to PS_CARDS_HOST when PlatformUtil.isPps() is true.
 */
package org.velreren.context.constants;

import org.velreren.context.utils.PlatformUtil;

public class DomainConfig {
    public static final String PS_CARDS_HOST = "ps-cards.videoapp.example";
    public static final String CARDS_HOST_PRIMARY = "iface.videoapp.example";
    public static final String IFACE2_HOST = "iface2.videoapp.example";
    public static final String CARDS_HOST = "cards.videoapp.example";

    public static String getCardsHost() {
        return PlatformUtil.isPps() ? PS_CARDS_HOST : CARDS_HOST;
    }

    public static String getApiUrl() {
        // Uses the plain http scheme with an /api/ path on the primary interface host.
        return "http://" + CARDS_HOST_PRIMARY + "/api/";
    }

    public static String getIface2Host() {
        return IFACE2_HOST;
    }

    public static String getIfaceHost() {
        return CARDS_HOST_PRIMARY;
    }
}
