package com.velreren.qson.codec.bind;

import com.velreren.qson.binary.QsonDecoder2;

/**
 * 将QSON流中的数据绑定到一个指定类型
 */
public interface Binding<T> {

    /**
     * 从reader中读取当前对象的绑定值，并生成一个新的对象返回
     */
    T bind(QsonDecoder2 reader,Object target);
}
