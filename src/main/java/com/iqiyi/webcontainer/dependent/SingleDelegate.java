package com.iqiyi.webcontainer.dependent;

import android.content.Intent;

/**
 * One business that gets the web container's activity and permission results.
 */
public interface SingleDelegate {

    void activityForResulttCallback(int requestCode, int resultCode, Intent data);

    void permissionsResultCallback(int requestCode, String[] permissions, int[] grantResults);
}
