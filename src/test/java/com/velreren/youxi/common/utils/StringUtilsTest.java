package com.velreren.youxi.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.velreren.youxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    @Test
    public void readsResourcesMadeByAaptAndDecodesEscapes() {
        assertEquals("YouXi", StringUtils.getStringRes(RuntimeEnvironment.getApplication(), R.string.app_name));
        assertEquals("AB\\u00", StringUtils.decodeUnicode("\\u0041\\u0042\\u00"));
    }
}
