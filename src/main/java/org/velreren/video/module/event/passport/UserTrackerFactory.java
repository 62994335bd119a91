/*
 * Links module listeners to SDK user trackers through a lazily created singleton. An SDK-side
 * factory must be installed with setFactory before createTracker is called; otherwise
 * createTracker returns null, as it also does when the factory yields nothing. Each created
 * tracker is wired back to its module listener, and trackers made earlier keep that binding after
 * a later setFactory.
 */
package org.velreren.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

public class UserTrackerFactory {
    private ISdkUserTrackerFactory factory;

    /**
     * Holder idiom: the singleton is built on the first getInstance call, with class loading
     * making that creation thread-safe.
     */
    private static class Holder {
        private static UserTrackerFactory instance = new UserTrackerFactory();
    }

    public static UserTrackerFactory getInstance() {
        return Holder.instance;
    }

    private UserTrackerFactory() {

    }

    public ISdkUserTracker createTracker(IModuleUserTracker moduleTracker) {
        ISdkUserTracker tracker = null;
        if (factory != null) {
            tracker = factory.create();
        }
        if (tracker != null) {
            tracker.setModuleUserTracker(moduleTracker);
        }
        return tracker;
    }

    public void setFactory(ISdkUserTrackerFactory factory) {
        this.factory = factory;
    }

    public interface IModuleUserTracker {
        void onCurrentUserChanged_public(UserInfo oldUserInfo, UserInfo newUserInfo);
    }

    public interface ISdkUserTracker {
        void stopTracking();

        void setModuleUserTracker(IModuleUserTracker moduleUserTracker);
    }

    public interface ISdkUserTrackerFactory {
        ISdkUserTracker create();
    }
}
