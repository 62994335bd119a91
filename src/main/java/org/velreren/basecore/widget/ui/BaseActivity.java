/*
 * Applies the app theme before creation and on each configuration change, substitutes app-level
 * resources when the framework returns none, and plays a slide transition when the activity
 * finishes; every subclass inherits all three.
 */
package org.velreren.basecore.widget.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.velreren.baselib.utils.app.ResourcesUtils;

import org.velreren.basecore.qyactivity.R;
import org.velreren.context.theme.ThemeManager;

public abstract class BaseActivity extends FragmentActivity {

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(); this animation pair replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_front_global, R.anim.slide_out_right_global);
    }

    @Override
    public Resources getResources() {
        final Resources res = super.getResources();
        // A null from the framework is replaced by whatever ResourcesUtils gives for this context.
        return res == null ? ResourcesUtils.getAppResources(this) : res;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        ThemeManager.applyTheme(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme goes on before super.onCreate, ahead of any view inflation in subclasses.
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
