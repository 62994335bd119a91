/*
 * Search-screen callbacks with empty defaults, so implementers override only those they need.
 */
package com.velreren.youxi.business.log.search;

public interface ISearchView {
    //清除记录成功
    default void callBackClearHistroy() {
    }

    //清除搜索内容
    default void clearCallBack() {
    }
}
