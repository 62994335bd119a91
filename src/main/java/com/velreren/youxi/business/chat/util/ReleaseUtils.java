/*
 * Release helpers: only the List overload acts, clearing a non-null list in place; the other two
 * have empty bodies.
 */
package com.velreren.youxi.business.chat.util;

import java.util.List;

public class ReleaseUtils {
    public static void release(Object pRef) {

    }

    public static void release(String strValue) {

    }

    public static void release(List pList) {
        if (pList != null) {
            pList.clear();
        }
    }
}
