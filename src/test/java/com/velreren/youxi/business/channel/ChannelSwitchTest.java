package com.velreren.youxi.business.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.channel.change.ChannelSwitchActivity;
import com.velreren.youxi.common.app.AppManager;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Channel switch: the screen lists the two production channels with the first one chosen, and the
 * title bar's right text confirms and closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelSwitchTest {

    @Test
    public void listsTheChannelsAndClosesOnConfirm() {
        AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        ChannelSwitchActivity activity = Robolectric.buildActivity(ChannelSwitchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_channel_switch);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("综艺制作", ((TextView) list.getChildAt(0).findViewById(R.id.tv_channel_name)).getText().toString());
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.rb_channel)).isChecked());
        assertFalse(((RadioButton) list.getChildAt(1).findViewById(R.id.rb_channel)).isChecked());

        CommonTitleBar titleBar = activity.findViewById(R.id.tb_channel_switch);
        titleBar.getRightTextView().performClick();
        assertTrue(activity.isFinishing());
    }
}
