/*
 * Drives a WebProgressBar from web view page events. A page start resets the bar to zero, progress
 * reports are scaled by 1.3 and animated, and the bar fills and hides once the scaled value
 * reaches 100. A 5 second timer armed at each page start forces completion. The finished flag,
 * shared by the timer and the progress handler, blocks further reports until the next page start.
 */
package com.iqiyi.webview.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.iqiyi.webview.listener.WebViewListener;

public class WebProgressBarListener extends WebViewListener {

    private static final String TAG = "WebProgressBarListener";

    private final WebProgressBar progressBar;

    private boolean finished = false;

    public WebProgressBarListener(WebProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // A GONE bar is left as it is, and neither the flag nor the timer is reset for it.
        if (this.progressBar != null && View.GONE != this.progressBar.getVisibility()) {
            this.finished = false;
            this.progressBar.setProgress(0);

            WebProgressTimer.setTimeout(5000, new WebProgressTimer.TimerCallback() {
                @Override
                public void invoke() {
                    onProgressChanged(view, 100);
                    WebProgressBarListener.this.finished = true;
                }
            });

        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (progressBar == null) {
            return;
        }
        if (this.finished) {
            return;
        }

        // Example: a report of 50 becomes 65 and animates to 0.65 over 1500 ms; a report of 77
        // becomes 100.1, is clamped to 100 and marks the load finished.
        float formatNumber = newProgress * 1.3f;
        if (formatNumber > 100) {
            formatNumber = 100;
            this.finished = true;
        }

        if (progressBar.getVisibility() == View.GONE) {
            return;
        }
        if (100f == formatNumber) {
            progressBar.animationProgressTo(1f, 300, new WebProgressBar.ProgressCallback() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationFinish() {
                    // After the 300 ms fill, the bar hides while keeping its space, and resets to
                    // zero for the next page.
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.setProgress(0f);
                }

                @Override
                public void onAnimationCancel() {

                }
            });
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animationProgressTo(formatNumber / 100, 1500, null);
        }
    }

}
