/*
 * Binds one long read from the decoder; the target is not used.
 */
package com.velreren.qson.codec.bind.impl;

import com.velreren.qson.binary.QsonDecoder2;
import com.velreren.qson.codec.bind.Binding;

class LongBinding implements Binding<Long> {
    @Override
    public Long bind(QsonDecoder2 reader, Object target) {
        return reader.readLong();
    }
}
