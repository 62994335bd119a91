package com.velreren.youxi.business.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.velreren.youxi.R;
import com.velreren.youxi.business.photo.ui.ShowBigImageActivity;
import com.velreren.youxi.common.app.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The big picture screen: a picture's path shows it full screen with its save button; without a
 * path the screen closes at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowBigImageTest {

    @Test
    public void showsThePictureItIsGiven() {
        AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImageActivity.class)
                .putExtra("url", "/sdcard/chat/picture.png");
        ShowBigImageActivity activity = Robolectric.buildActivity(ShowBigImageActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSaveAlbum).getVisibility());
    }

    @Test
    public void closesWithoutAPicture() {
        AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        ShowBigImageActivity activity = Robolectric.buildActivity(ShowBigImageActivity.class).setup().get();

        assertTrue(activity.isFinishing());
    }
}
