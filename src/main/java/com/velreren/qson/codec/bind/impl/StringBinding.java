/*
 * Binds one string read from the decoder; the target object is not used.
 */
package com.velreren.qson.codec.bind.impl;

import com.velreren.qson.binary.QsonDecoder2;
import com.velreren.qson.codec.bind.Binding;

class StringBinding implements Binding<String> {
    @Override
    public String bind(QsonDecoder2 reader, Object target) {
        return reader.readString();
    }
}
