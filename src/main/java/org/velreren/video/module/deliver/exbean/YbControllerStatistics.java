/*
 * Records a mode switch: enable sets enabled to "1" along with a mode and extra text, and disable
 * sets "0" along with a mode.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * 阅读模式开关信息
 */

@MessageAnnotation(requestUrl = "http://stats-b.example/v5/mbd/sjzs", name = "ybcontroller_qos", isEncode = true)
public class YbControllerStatistics {
    /**
     * 是否开启，“1”表示开启“0”表示关闭
     */
    public String enabled;
    /**
     * 阅读模式
     */
    public String mode = "0";

    /**
     * 附加信息
     */
    public String extra;

    public void enable(String mode, String extra) {
        this.enabled = "1";
        setMode(mode);
        this.extra = extra;

    }

    /**
     * Leaves extra as any earlier enable call on the same object set it, so a reused instance
     * carries that value over.
     */
    public void disable(String mode) {
        this.enabled = "0";
        setMode(mode);
    }

    private void setMode(String mode) {
        this.mode = mode;
    }

}
