/*
 * Maps a memory-trim level number to one of three named trim states when built, keeping the raw
 * level as well. The three checks are separate ifs over ranges that do not overlap, so at most one
 * matches. A level outside 5–15, 20 and 40–80 leaves trimState null: level 30 gives null, while
 * level 60 gives BACKGROUND_TRIM.
 */
package org.velreren.video.module.message.exbean.message;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * 内存低压管理事件
 */
public class TrimMemoryMessageEvent extends BaseEventBusMessageEvent<TrimMemoryMessageEvent> {

    public final static String BACKGROUND_TRIM = "TRIM_MEMORY_BACKGROUND";
    public final static String RUNNING_UI_TRIM = "TRIM_MEMORY_RUNNING_UI";
    public final static String UI_HIDDEN_TRIM = "TRIM_MEMORY_UI_HIDDEN";

    /**
     * 低压的级别：
     * 级别一：RUNNING_UI_TRIM    level >= 5 && level <= 15
     * 级别二：UI_HIDDEN_TRIM     level == 20
     * 级别三：BACKGROUND_TRIM    level >= 40 && level <= 80
     */
    private String trimState;
    private int level;

    public TrimMemoryMessageEvent(int level) {
        this.level = level;
        if (level >= 5 && level <= 15) {
            this.trimState = RUNNING_UI_TRIM;
        }
        if (level == 20) {
            this.trimState = UI_HIDDEN_TRIM;
        }
        if (level >= 40 && level <= 80) {
            this.trimState = BACKGROUND_TRIM;
        }
    }

    public String getTrimState() {
        return this.trimState;
    }

    public int getLevel() {
        return this.level;
    }
}
