/*
 * Base class for container plugins: every hook is an empty default, so a subclass overrides only
 * the events it needs. The public container and context fields start as null. context must be set
 * before the dp conversion helpers run, since both read display metrics from it.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.webview.CallbackRegistry;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.json.JSONObject;

/**
 * Web 容器插件基类，各回调默认不做处理
 */

public class
WebContainerPlugin {

    public Context context = null;

    /**
     * Rounds half up by adding 0.5: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, truncated to
     * 21 px. The int cast truncates toward zero, so negative inputs round differently: -10.3 dp
     * gives -20.
     */
    protected int dpToPx(float dp){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dp * dm.density + 0.5f);
    }

    protected int pxToDp(float px){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (px / dm.density + 0.5f);
    }

    protected final Context getContext(){
        return this.context;
    }

    public QYWebContainer container = null;

    public WebContainerPlugin(){

    }

    //初始化插件及其配置
    public void init(QYWebContainer container, QYWebContainerConf conf,
                     CallbackRegistry registry){
        //do nothing
    }

    //附加插件的布局
    public void attachLayouts(FrameLayout contentLayout,
                              LinearLayout rootAndNavLayout){

    }

    /**
     * Package-private, like onJsMessage, so only subclasses in this package can override it.
     */
    void onUrlLoad(QYWebContainer container,String url){

    }

    public void onContainerReady(QYWebContainer container){

    }

    public void onNavCreated(QYWebCustomNav nav){

    }

    public void onStateChanged(QYWebContainer container,int state){

    }

    void onJsMessage(QYWebContainer container, JSONObject obj){

    }

    public View createHeaderView(LinearLayout rootLayout){
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    /**
     * page end
     */
    public void onPageEnd(QYWebviewCorePanel panel, WebView view, String url) {

    }

    /**
     * page start
     */
    public void onPageBegin(QYWebviewCorePanel panel, WebView view, String url, Bitmap favicon) {

    }

    public void onBackgroundChanged(Drawable background){

    }

    public void onDestroy(){
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    }

}
