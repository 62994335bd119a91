package com.iqiyi.passportsdk.model;

/**
 * The current passport user: sign-in state and the account data returned at sign-in.
 */
public class UserInfo {

    public enum USER_STATUS {
        LOGOUT,
        LOGIN
    }

    private USER_STATUS userStatus = USER_STATUS.LOGOUT;
    private LoginResponse loginResponse;

    public USER_STATUS getUserStatus() {
        return userStatus;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    /**
     * Account data of a signed-in user.
     */
    public static class LoginResponse {
        private String userId;
        public String authCookie;
        public String uname;
        public String userName;
        public String phone;
        public String email;
        public String icon;
        public String gender;
        public String birthday;
        public String city;
        public String province;
        public VipInfo vipInfo;

        public String getUserId() {
            return userId;
        }
    }

    public static class VipInfo {
        public String vipType;
        public String kind;
        public String paopaoScore;
    }
}
