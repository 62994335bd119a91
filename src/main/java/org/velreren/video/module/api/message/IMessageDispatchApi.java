package org.velreren.video.module.api.message;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * The message dispatch module ("message_dispatch"): posts an event to this process's subscribers.
 */
public interface IMessageDispatchApi {
    void sendMessage(BaseEventBusMessageEvent event);
}
