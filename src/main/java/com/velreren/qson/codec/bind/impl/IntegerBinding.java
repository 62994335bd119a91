/*
 * Binds one int read from the decoder; the target object is not used.
 */
package com.velreren.qson.codec.bind.impl;

import com.velreren.qson.binary.QsonDecoder2;
import com.velreren.qson.codec.bind.Binding;

class IntegerBinding implements Binding<Integer> {
    @Override
    public Integer bind(QsonDecoder2 reader, Object target) {
        return reader.readInt();
    }
}
