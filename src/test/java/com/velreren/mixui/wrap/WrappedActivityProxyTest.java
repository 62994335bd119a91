package com.velreren.mixui.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A container screen hosting a wrapped activity: the proxy runs the wrapped activity's lifecycle
 * methods by name and keeps the content view the wrapped screen sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WrappedActivityProxyTest {

    static final List<String> calls = new ArrayList<>();

    public static class Wrapped extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            calls.add("onCreate " + savedInstanceState.getString("page"));
        }

        @Override
        protected void onResume() {
            calls.add("onResume");
        }
    }

    @Test
    public void proxyRunsTheWrappedLifecycleAndKeepsItsContentView() {
        calls.clear();
        FragmentActivity container = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WrappedActivityProxy proxy = new WrappedActivityProxy(container, Wrapped.class);
        Bundle state = new Bundle();
        state.putString("page", "plan");

        proxy.notifyOnCreate(state);
        proxy.notifyOnResume();
        android.widget.TextView content = new android.widget.TextView(container);
        content.setId(42);
        proxy.setContentView(content);

        assertEquals(java.util.Arrays.asList("onCreate plan", "onResume"), calls);
        assertSame(content, proxy.findViewById(42));
    }
}
