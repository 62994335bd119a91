/*
 * Groups the callback interfaces a web view host implements for share popups, URL rewriting, and
 * back and close button clicks.
 */
package org.velreren.basecore.widget.commonwebview;

public class WebViewCallBack {
    public interface ISharePopWindow {
        void onShow(WebViewShareItem shareItem, String url);
    }

    public interface IUrlInterceptor {
        // 返回值可以修改url的值，如果不需要修改则返回入参url
        String intercept(String url);
    }

    public interface IBackClickListener {
        boolean onBackClick(boolean canBack);
    }

    public interface ICloseClickListener {
        boolean onCloseClick();
    }
}
