/*
 * Event that carries a Bundle; the setter returns the event for chaining, and reset clears the
 * bundle after the base class's own reset.
 */
package org.velreren.video.module.message.exbean;

import android.os.Bundle;

public class PaoPaoNoticeMessageEvent extends BaseEventBusMessageEvent<PaoPaoNoticeMessageEvent> {
    Bundle messageBundle;

    public PaoPaoNoticeMessageEvent setMessageBundle(Bundle messageBundle) {
        this.messageBundle = messageBundle;
        return this;
    }

    public Bundle getMessageBundle() {
        return messageBundle;
    }

    @Override
    public void reset() {
        super.reset();
        this.messageBundle = null;
    }
}
