/*
 * Holds one reader-plugin activation record as public strings: action starts as "start", and the
 * five extension slots stay null until callers assign them.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * 阅读插件激活日志
 */

@MessageAnnotation(requestUrl = "http://stats-b.example/v5/yd/actv", name = "plugin_reader", isEncode = true)
public class PluginReaderStatistics {
    /**
     * 阅读启动类型
     */
    public String action = "start";

    public String ext1;

    public String ext2;

    public String ext3;

    public String ext4;

    public String ext5;
}
