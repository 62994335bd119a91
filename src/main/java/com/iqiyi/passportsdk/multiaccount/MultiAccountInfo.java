/*
 * Plain data holder for multi-account results: hasMultiAccount starts false, the other fields
 * start null, and each AccountItem describes one account with its login type.
 */
package com.iqiyi.passportsdk.multiaccount;

import java.util.List;

public class MultiAccountInfo {
    public boolean hasMultiAccount = false;
    public String token;
    public String nickname;
    public String userName;
    public List<AccountItem> accounts;

    public static class AccountItem {
        public String name;
        public String icon;
        public String uid;
        public String phone;
        public String loginType; //登录方式
    }
}
