/*
 * Pingback implementation whose two methods ignore their arguments and send nothing.
 */
package com.velreren.share.wrapper.pingback;

import com.velreren.share.deliver.IPingback;

class NoopPingback implements IPingback {

    @Override
    public void sendPingback(int sharePlatform, String result) {
    }

    @Override
    public void pingback(int channel, String extValue) {

    }
}
