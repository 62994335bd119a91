/*
 * Event carrying an AuditResultData payload, stored through its constructor into the inherited
 * data field.
 */
package com.velreren.youxi.common.event;

import com.velreren.youxi.common.event.data.AuditResultData;
import com.velreren.youxi.common.eventbus.BaseEvent;

public class AuditResultEvent extends BaseEvent<AuditResultData> {
    public AuditResultEvent(AuditResultData data_) {
        data = data_;
    }
}
