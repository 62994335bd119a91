/*
 * Base for module-side user-change listeners: the constructor binds this object to an SDK tracker
 * from UserTrackerFactory, and each SDK callback is forwarded to the subclass's onUserChanged.
 */
package org.velreren.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

public abstract class BaseUserTracker implements UserTrackerFactory.IModuleUserTracker{
    private UserTrackerFactory.ISdkUserTracker tracker;
    public BaseUserTracker(){
        tracker = UserTrackerFactory.getInstance().createTracker(this);
    }

    public void stopTracking(){
        // Null when no SDK factory was installed before construction, or when the factory returned
        // none.
        if (tracker != null){
            tracker.stopTracking();
        }
    }

    @Override
    public void onCurrentUserChanged_public(UserInfo oldUserInfo, UserInfo newUserInfo) {
        onUserChanged(oldUserInfo, newUserInfo);
    }

    protected abstract void onUserChanged(UserInfo oldUserInfo, UserInfo newUserInfo);
}
