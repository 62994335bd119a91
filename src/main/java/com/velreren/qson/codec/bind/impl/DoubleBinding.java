/*
 * Binds one double read from the decoder; the target object is not used.
 */
package com.velreren.qson.codec.bind.impl;

import com.velreren.qson.binary.QsonDecoder2;
import com.velreren.qson.codec.bind.Binding;

class DoubleBinding implements Binding<Double> {
    @Override
    public Double bind(QsonDecoder2 reader, Object target) {
        return reader.readDouble();
    }
}
