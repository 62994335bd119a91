/*
 * Keeps the activity and project id given at construction; its onClick body is empty, so clicks do
 * nothing.
 */
package com.velreren.youxi.business.log.list;

import android.app.Activity;
import android.view.View;

public class LogListHelper {
    private Activity activity;
    private String projectId;

    public LogListHelper(Activity activity, String projectId) {
        this.activity = activity;
        this.projectId = projectId;
    }

    public void onClick(View v) {

    }
}
