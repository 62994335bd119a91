/*
 * Shares the current project as a mini app. shareCurrentProject asks ShareInviteRequester for
 * share data for the current project id. The listener then passes the returned title, description,
 * URL and cover image to ShareHelper.shareMiniApp. The activity is held through a WeakReference,
 * and both steps do nothing once it has been cleared.
 */
package com.velreren.dit.main.dit;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.invite.bean.AppletsBean;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.share.GotShareDataListener;
import com.velreren.youxi.common.share.ShareHelper;
import com.velreren.youxi.common.share.ShareInviteRequester;

import java.lang.ref.WeakReference;

public class DitShareHelper {
  private ShareInviteRequester share;
  private WeakReference<Activity> activityRef;

  public DitShareHelper(@NonNull Activity activity) {
    this.activityRef = new WeakReference<>(activity);
    share = new ShareInviteRequester(new GotShareDataListener() {
      @Override
      public void onGotShareData(AppletsBean applets) {
        if (applets == null||activityRef.get() == null) {
          return;
        }
        ShareHelper.getInstance().shareMiniApp(activityRef.get(),
            applets.getTitle(), applets.getDesc(), applets.getUrl(), applets.getCoverImg());
      }
    });
  }

  public void shareCurrentProject() {
    String id = ProjectServiceImpl.getInstance().getCurrentProjectId();
    if (activityRef.get() != null){
      share.requestShareCode(activityRef.get(), id);
    }
  }
}
