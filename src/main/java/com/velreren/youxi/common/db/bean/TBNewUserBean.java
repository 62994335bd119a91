package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * The stored copy of a logged-in user, one row per user id; LoginManager copies it to and from
 * User.
 */
@Table(name = "tb_new_user")
public class TBNewUserBean implements NotConfuseBean {

    @Id
    @NoAutoIncrement
    @Unique
    @Column(column = "userId")
    private String userId;

    @Column(column = "token")
    private String token;

    @Column(column = "userName")
    private String userName;

    @Column(column = "phone")
    private String phone;

    @Column(column = "email")
    private String email;

    @Column(column = "nickname")
    private String nickname;

    @Column(column = "headImage")
    private String headImage;

    @Column(column = "bindThirdApp")
    private int bindThirdApp;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getBindThirdApp() {
        return bindThirdApp;
    }

    public void setBindThirdApp(int bindThirdApp) {
        this.bindThirdApp = bindThirdApp;
    }
}
