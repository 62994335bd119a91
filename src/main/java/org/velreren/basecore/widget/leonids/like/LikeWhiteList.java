/*
 * Keeps a static list of strings parsed from a comma-separated value and answers membership
 * checks; contains returns false until a non-empty value has been set.
 */
package org.velreren.basecore.widget.leonids.like;

import com.velreren.baselib.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 点赞动效功能的白名单
 */

public class LikeWhiteList {

    private static List<String> whiteList;

    public static boolean contains(String rSeat) {
        if (whiteList == null) {
            return false;
        } else if (whiteList.size() == 0) {
            return false;
        } else {
            return whiteList.contains(rSeat);
        }
    }

    public static void setWhiteList(String blockedList) {
        if (!StringUtils.isEmpty(blockedList)) {
            // Splits on commas without trimming, so "a, b" stores " b". Empty input leaves the
            // previous list in place.
            whiteList = Arrays.asList(blockedList.split(","));
        }
    }


}
