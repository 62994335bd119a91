package com.iqiyi.webview;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plugin's config section as a plugin reads it: a list of texts comes back as it is, and one
 * that holds other values gives the default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginConfigSectionTest {

    @Test
    public void aListOfTextsIsReadAndAListWithANumberGivesTheDefault() throws Exception {
        PluginConfigSection section = new PluginConfigSection(new JSONObject(
                "{\"hosts\":[\"a.example\",\"b.example\"],\"mixed\":{\"hosts\":[\"a.example\",1]}}"));
        String[] def = {"default.example"};

        assertArrayEquals(new String[]{"a.example", "b.example"}, section.getStringArray("hosts", def));
        assertArrayEquals(def, section.getStringArray("mixed.hosts", def));
    }
}
