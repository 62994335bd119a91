package com.iqiyi.webview.qos;

/**
 * What a QoS session measures: a whole web page (activity) or a web view inside a native page.
 */
public enum PageTypeEnum {
    PAGE(1),
    VIEW(2);

    public final int type;

    PageTypeEnum(int type) {
        this.type = type;
    }
}
