package org.velreren.context.adapter;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

/** What the context library asks of its host: images, background jobs, activity callbacks. */
public interface IContextAdapter {

    void loadImage(ImageView imageView);

    void postJob(Runnable runnable, String thread);

    void registerActivityCallbacks(Application application, Application.ActivityLifecycleCallbacks callback);

    Context getBaseLineContext(Context context);
}
