package com.velreren.share.deliver;

/**
 * Receives the share module's statistics when a host app hands one in through ShareConfig.
 */
public interface IPingback {

    void sendPingback(int sharePlatform, String result);

    void pingback(int channel, String extValue);
}
