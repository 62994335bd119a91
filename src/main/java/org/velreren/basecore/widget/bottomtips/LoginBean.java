/*
 * Plain holder for the login popup's parameters: the user name and HTML protocol text used in the
 * phone state, and two integer action codes that the popup passes back to its listener. Unset
 * codes are 0 and unset strings are null.
 */
package org.velreren.basecore.widget.bottomtips;

/**
 * 登录态参数
 */
public class LoginBean {

    private String userName,protocol;

    private int loginAction, otherLoginAction;

    public int getLoginAction() {
        return loginAction;
    }

    public int getOtherLoginAction() {
        return otherLoginAction;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getUserName() {
        return userName;
    }
    public void setLoginAction(int loginAction) {
        this.loginAction = loginAction;
    }

    public void setOtherLoginAction(int otherLoginAction) {
        this.otherLoginAction = otherLoginAction;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // The labels use m-prefixed names that differ from the actual field names.
        return "LoginBean{" +
                "mUserName='" + userName + '\'' +
                ", mProtocol='" + protocol + '\'' +
                ", mLoginAction='" + loginAction + '\'' +
                ", mOtherLoginAction='" + otherLoginAction + '\'' +
                '}';
    }
}
