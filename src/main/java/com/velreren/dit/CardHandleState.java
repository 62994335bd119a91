/*
 * Integer codes for a card's handling state: 0 means pending and 1 means handled.
 */
package com.velreren.dit;

public class CardHandleState {

    /**
     * 待处理
     */
    public static final int WILL_DO = 0;
    /**
     * 已处理
     */
    public static final int DONE = 1;
}
