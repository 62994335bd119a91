/*
 * Lazily creates one shared QosInstance with double-checked locking on a volatile field; the
 * instance holds no state.
 */
package com.iqiyi.webview.qos;

public class QosInstance {
    private QosInstance() {
    }


    private static volatile QosInstance instance;

    public static QosInstance getInstance() {
        if (instance == null) {
            synchronized (QosInstance.class) {
                if (instance == null) {
                    instance = new QosInstance();
                }
            }
        }

        return instance;
    }
}
