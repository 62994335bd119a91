package com.velreren.baselib.privacy;

import android.content.Context;

/** The host's privacy rules: whether the user licensed the app, how long each kind of value is cached. */
public interface IPrivacyLogic {

    Context getContext();

    /** Seconds a value of this interval level is cached; negative: no expiry. */
    long getInterval(int intervalLevel);

    boolean isMainProcess(Context context);

    boolean isLicensed();
}
