package com.velreren.youxi.business.chat;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.loginfo.modify.name.ModifyGroupNameActivity;
import com.velreren.youxi.common.app.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Renaming a log's group: the screen opens on the group's current name, ready to edit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogInfoScreensTest {

    @Test
    public void renameScreenStartsFromTheCurrentName() {
        AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyGroupNameActivity.class)
                .putExtra("groupId", "101").putExtra("groupName", "Scene-12");
        ModifyGroupNameActivity activity = Robolectric.buildActivity(ModifyGroupNameActivity.class, intent).setup().get();

        EditText name = activity.findViewById(R.id.ed_group_name);
        assertEquals("Scene-12", name.getText().toString());
        assertEquals("Scene-12".length(), name.getSelectionStart());
    }
}
