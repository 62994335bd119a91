/*
 * Records the outcome of one task: its type, card and block ids, a status code, an error code,
 * timing values, a message, a tag and a list of item maps. Most setters return this so they can be
 * chained, but setErrorCode and setElapsed return void and end a chain. The string getters turn
 * null into an empty string and getItems turns null into an empty list, so readers need no null
 * checks. isRetryable uses elapsed and errorCode to decide whether the task qualifies for another
 * run.
 */
package org.velreren.video.module.qypage.exbean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 任务结果
 */
public class TaskResult {
    /**
     * 任务类型，参考TYPE_XXX
     */
    private int type;
    private String cardId;
    private String blockId;

    public static class ContentType {
        public static final String CONTENT_TYPE = "3";
    }

    /**
     * These are static but not final, so other code can reassign the status strings.
     */
    public static class ResultCode {
        //任务未开始执行
        public static String STATUS_IDLE = "0";
        //任务执行中
        public static String STATUS_RUNNING = "1";
        //任务成功执行
        public static String STATUS_DONE = "2";
        //未知状态
        public static String STATUS_UNKNOWN = "999";
    }

    public static class ActionType {
        //任务类型: 默认
        public static final int TYPE_OTHER = 99;
        //任务类型: 插入图片
        public static final int TYPE_IMAGE = 1;
        //任务类型: 嵌入视频
        public static final int TYPE_VIDEO = 2;
        //任务类型: 插入音乐
        public static final int TYPE_AUDIO = 5;
        //任务类型: 构建文本
        public static final int TYPE_TEXT = 3;
        //任务类型: 嵌入链接
        public static final int TYPE_LINK = 4;
    }

    /**
     * statusCode still starts at STATUS_IDLE and the numeric fields at 0; type is not checked
     * against ActionType.
     */
    public TaskResult(int type) {
        this.type = type;
    }

    public TaskResult(int type, String tag) {
        this.type = type;
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public long getDuration() {
        return duration;
    }

    public String getCardId() {
        return cardId == null ? "" : cardId;
    }

    public String getStatusCode() {
        return statusCode == null ? "" : statusCode;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public List<HashMap<String, Object>> getItems() {
        // Returns a new empty list each time items is null without storing it, so anything added
        // to that list is lost.
        return items == null ? new ArrayList<HashMap<String, Object>>() : items;
    }

    public String getBlockId() {
        return blockId == null ? "" : blockId;
    }

    public long getElapsed() {
        return elapsed;
    }

    public String getTag() {
        return tag == null ? "" : tag;
    }

    /**
     * 任务是否重试
     */
    public boolean isRetryable(long elapseTime) {
        // True only when elapsed is strictly above elapseTime, strictly below 200000, and
        // errorCode equals 80070001. For example, elapsed 5000 with a limit of 3000 and that code
        // gives true, while elapsed 200000 or any other code gives false.
        return elapsed > elapseTime && elapsed < 200 * 1000
                && errorCode == 80070001L;
    }

    public TaskResult setType(int type) {
        this.type = type;
        return this;
    }

    public TaskResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public TaskResult setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public TaskResult setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public TaskResult setStatusCode(String statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit inside a setter chain; setElapsed
     * is the same.
     */
    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public TaskResult setItems(List<HashMap<String, Object>> items) {
        this.items = items;
        return this;
    }

    public TaskResult setBlockId(String blockId) {
        this.blockId = blockId;
        return this;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public TaskResult setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 当前运行状态
     */
    private String statusCode = ResultCode.STATUS_IDLE;
    /**
     * 错误码
     */
    private long errorCode;
    /**
     * 运行时长
     */
    private long elapsed;
    private String message;
    private long duration;
    private List<HashMap<String, Object>> items;
    private String tag;
}
