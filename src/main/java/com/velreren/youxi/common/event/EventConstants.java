/*
 * Holder of static integer constants only; it has no state or behaviour.
 */
package com.velreren.youxi.common.event;

public class EventConstants {
    /** 阶梯匹配步长 **/
    public static final int STEP_SIZE = 2;
    /**
     * 最大查询数量
     * **/
    public static final int MAX_COUNT = 10;
}
