/*
 * Binds one boolean read from the decoder; the target object is not used.
 */
package com.velreren.qson.codec.bind.impl;

import com.velreren.qson.binary.QsonDecoder2;
import com.velreren.qson.codec.bind.Binding;

class BooleanBinding implements Binding<Boolean> {
    @Override
    public Boolean bind(QsonDecoder2 reader, Object target) {
        return reader.readBoolean();
    }
}
