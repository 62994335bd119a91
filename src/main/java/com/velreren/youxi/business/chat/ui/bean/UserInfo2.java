/*
 * Describes a message sender by id, name and portrait uri, and rejects an empty id both at
 * construction and on read.
 */
package com.velreren.youxi.business.chat.ui.bean;

import android.net.Uri;
import android.text.TextUtils;

public class UserInfo2{

    private String userId;
    private String name;
    private Uri portraitUri;

    public UserInfo2(String userId, String name, Uri portraitUri) {

        // Throws NullPointerException for a null id and for an empty string alike.
        if (TextUtils.isEmpty(userId)) throw new NullPointerException("userId is null");

        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;


    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) throw new NullPointerException("userId  is null");

        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }

    /**
     * This setter does no check, so an empty id set here makes the next getUserId call throw.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTypeCode() {
        return 0;
    }
}
