/*
 * WebView that shows a thin horizontal progress bar along the top of its visible area while a page
 * loads. The bar is added as a child view and moved to the current scroll offset on every scroll.
 * The chrome client it installs updates the bar and hides it when progress reaches 100.
 */
package com.velreren.youxi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.velreren.youxi.R;

public class ProgressWebView  extends WebView {
    private ProgressBar progressBar;

    @SuppressWarnings("deprecation")
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView lays out children as an AbsoluteLayout, so the bar is placed by x and y: full
        // width, 8 pixels tall, at the origin.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 8, 0, 0));
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_webview));
        addView(progressBar);
        // A later setWebChromeClient call replaces this client, and the bar then stops updating.
        setWebChromeClient(new ProgressChromeClient());
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(false);  // 关闭zoom controls
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt){
        //设置ProgressBar的位置
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Children scroll with the content, so the bar is moved to the scroll offset to stay at
        // the top of the viewport.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again and sets its progress, so
            // the next page load brings it back.
            if(newProgress==100){
                progressBar.setVisibility(GONE);
            }else{
                if(progressBar.getVisibility()==GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
