/*
 * Exposes title-bar and page-UI operations to web pages as the plugin named "UI", acting on the
 * hosting activity, the web view core panel or shared singletons. For menu requests, a runnable on
 * the UI thread turns the script's JSON into a list of ShareAction objects, builds views from them
 * and adds those views to the container's navigation bar. Taps on those views resolve the stored
 * pluginCall with the tapped index, then share or load the item's link. Some methods keep their
 * call open by giving it to a callback that resolves later. handleOnDestroy drops the stored menu
 * call.
 */
package com.iqiyi.webview.plugins;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.calendar.ShareAction;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.commonwebview.CommonWebViewManager;
import com.iqiyi.webcontainer.commonwebview.IHookCallback;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.WebContainerPlugin;
import com.iqiyi.webcontainer.utils.CommonWebViewHelper;
import com.iqiyi.webcontainer.view.CustomNavView;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.IJSCallBack;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.appdownload.StringCache;
import com.iqiyi.webview.widget.WebNavigation;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.font.FontUtils;

@WebViewPlugin(name = "UI")
public class UIPlugin extends Plugin {

    //帮助页面的链接
    private static final String HELP_URL = "https://help.example/m/?entry=app-help";

    /**
     * Last showMenu call that produced at least one action. notifyMenuItemClicked resolves it
     * again on every tap, so a newer showMenu takes over the click results. It is cleared in
     * handleOnDestroy.
     */
    private PluginCall pluginCall;

    /**
     * Core panel supplied at construction. closeStoreAlertDialog checks it for null, while
     * setLongPressedStyle uses it directly.
     */
    private final QYWebviewCorePanel webviewPanel;

    public UIPlugin(QYWebviewCorePanel corePanel) {
        this.webviewPanel = corePanel;
    }

    /**
     * 隐藏菜单
     */
    @PluginMethod
    public void hideMenu(PluginCall call) {
        // The navigation change runs on the UI thread, but the call is resolved right away at 77,
        // so a resolved call does not mean the menu is already hidden.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity instanceof QYWebContainer) {
                    QYWebContainer qyWebContainer = (QYWebContainer) activity;
                    WebNavigation navigation = qyWebContainer.getNavigation();
                    if (navigation != null) {
                        navigation.showRightMenu(false);
                    }
                    // Clears the page-ready flag, the same step that addMenuItems takes and that
                    // showMenu takes when share is turned off.
                    qyWebContainer.setPageReady(false);
                }
            }
        });
        call.resolve();
    }

    /**
     * 添加菜单按钮
     */
    @PluginMethod
    public void showMenu(final PluginCall call) {
        FragmentActivity activity = getActivity();
        // Only a QYWebContainer whose delegate is a CustomNavView that is not locally customized
        // accepts script menus. In every other case the call is rejected with a message before any
        // UI work.
        QYWebContainer webContainer = (activity instanceof QYWebContainer) ? (QYWebContainer) activity : null;
        if (webContainer == null) {
            call.reject("容器不支持");
            return;
        }
        final QYWebContainer container = webContainer;
        final WebContainerPlugin nav = webContainer.delegate;
        if (!(nav instanceof CustomNavView)) {
            call.reject("容器不支持");
            return;
        }
        final CustomNavView customNavView = (CustomNavView) nav;
        if (customNavView.isLocalCustomized()) {
            call.reject("本地定制，不支持修改");
            return;
        }
        // The menu is marked as set by script before the UI runnable is posted.
        customNavView.setMenuSetByJs(true);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (container.getNavigation() != null) {
                    container.getNavigation().showRightMenu(true);
                }
                JSObject data = call.getData();
                // "share" defaults to true, so leaving it out puts a share action first. For
                // example, no share key and two menus give three actions, which go to the floating
                // menu.
                boolean showShare = data.optBoolean("share", true);
                if (!showShare) {
                    container.setPageReady(false);
                }
                List<ShareAction> actions = new ArrayList<>();
                JSONArray menus;
                try {
                    // getJSONArray throws when "menus" is missing or not an array. The share
                    // action is added only after this line, so in that case actions stays empty,
                    // nothing is shown, and the call still resolves at 152.
                    menus = call.getData().getJSONArray("menus");
                    if (showShare) {
                        ShareAction shareAction = new ShareAction();
                        shareAction.channel = "share";
                        shareAction.imageUrl = "ACTION_SHARE";
                        shareAction.title = "分享";
                        actions.add(shareAction);
                    }
                    for (int i = 0; i < menus.length(); i++) {
                        JSONObject item = menus.optJSONObject(i);
                        ShareAction shareAction = new ShareAction();
                        // The channel is the item's position as a string, so the third menu
                        // reports "2", while share reports "share". The script receives this value
                        // back as menuIndex.
                        shareAction.channel = String.valueOf(i);
                        // "ACTION_LINK" tells the view builders that this is a link item rather
                        // than share. The icon address goes in url and the target link goes in
                        // content.
                        shareAction.imageUrl = "ACTION_LINK";
                        shareAction.url = item.optString("icon");
                        shareAction.title = item.optString("text");
                        shareAction.content = item.optString("link");
                        actions.add(shareAction);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Exactly one action is shown directly in the bar as an icon or text, and two or
                // more go into the floating more-menu. With no actions, nothing is added and
                // pluginCall keeps its earlier value.
                if (actions.size() > 0) {
                    pluginCall = call;
                    if (actions.size() == 1) {
                        // 显示图标（分享或者单个菜单项）
                        addMenuItems(container, customNavView, new View[]{createMenuItemView(container, actions.get(0))});
                    } else {
                        // 显示悬浮按钮
                        addMenuItems(container, customNavView, createMenuItemViews(container, customNavView, actions));
                    }
                }
            }
        });
        // Resolved immediately; later taps resolve this same call again through
        // notifyMenuItemClicked.
        call.resolve();
    }

    /**
     * 更新标题栏样式
     */
    @PluginMethod
    public void updateTitleBarStyle(final PluginCall call) {
        FragmentActivity activity = getActivity();
        if (activity instanceof QYWebContainer) {
            QYWebContainer webContainer = (QYWebContainer) activity;
            String topBgColor = call.getData().optString("startColor");
            String bottomBgColor = call.getData().optString("endColor");
            // statusbarFontBlack falls back to -1 when absent. All five values go to
            // applyNavColorsDelayed unchanged, and nothing is done when the activity is not a
            // QYWebContainer.
            int statusbarFontBlack = call.getData().optInt("statusbarFontBlack", -1);
            String titleTextColor = call.getData().optString("titleTextColor");
            String titleIconColor = call.getData().optString("titleIconColor");
            webContainer.applyNavColorsDelayed(statusbarFontBlack, topBgColor, bottomBgColor, titleTextColor, titleIconColor);
        }
        call.resolve();
    }

    /**
     * 用户点击回调菜单内容
     *
     * @param menuIndex 被点击菜单的序号
     */
    private void notifyMenuItemClicked(String menuIndex) {
        // Resolves the stored menu call with result 1 and data.menuIndex set to the channel, for
        // example {"result":1,"data":{"menuIndex":"0"}} for the first menu or "share" for share.
        // It does nothing when no call is stored.
        if (pluginCall != null) {
            JSObject jobj = new JSObject();
            JSObject data = new JSObject();
            data.put("menuIndex", menuIndex);
            jobj.put("result", 1);
            jobj.put("data", data);
            pluginCall.resolve(jobj);
        }
    }

    // 生成ActionView的icon
    private View createMenuItemView(final QYWebContainer container, final ShareAction sa) {
        // Returns null for a null container or for a non-share item whose title is empty.
        if (container == null) {
            return null;
        }
        // The share item becomes a bundled icon whose tap reports "share" and then starts the
        // default third-party share tagged "titlebar".
        if ("ACTION_SHARE".equals(sa.imageUrl)) {
            ImageView imageView = new ImageView(container);
            imageView.setPadding(0, 0, 20, 0);
            imageView.setImageResource(R.drawable.webview_share_drawable);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMenuItemClicked(sa.channel);
                    // 默认分享实现
                    if (container.getCorePanel() != null) {
                        container.getCorePanel().shareToThirdParty("titlebar");
                    }
                }
            });
            return imageView;
        } else {
            String text = sa.title;
            if (StringUtils.isEmpty(text)) {
                return null;
            }
            // Titles longer than four characters are cut to the first four, so "Settings" shows as
            // "Sett".
            text = text.length() > 4 ? text.substring(0, 4) : text;
            TextView tv = new TextView(container);
            tv.setText(text);
            tv.setTextColor(Color.parseColor("#c8c8c8"));
            tv.setTextSize(14);
            tv.setPadding(0, 0, 20, 0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMenuItemClicked(sa.channel);
                    // 处理点击事件
                    if (sa.content.equals("iqiyi://router/online_service_new")) {
                        CommonWebViewHelper.getInstance().startOnlineServiceDefault(container, "ONLINE_SERVICE_URL",
                                HELP_URL);
                    } else {
                        if (StringUtils.isNotEmpty(sa.content) && container.getCorePanel() != null) {
                            container.getCorePanel().loadUrlWithOutFilter(sa.content);
                        }
                    }
                }
            });
            return tv;
        }
    }

    /**
     * Inflates one row per action in list order, so views[i] belongs to actions.get(i). Each row's
     * click reports the channel, performs its action and then closes the floating menu.
     */
    private View[] createMenuItemViews(final QYWebContainer container, final CustomNavView customNavView, List<ShareAction> actions) {
        if (container == null) {
            return null;
        }

        int index = 0;
        View[] views = new View[actions.size()];
        for (final ShareAction sa : actions) {
            View item = LayoutInflater.from(container).inflate(R.layout.webview_menu_item_dynamic_container, null);

            RelativeLayout menuItemContainer = item.findViewById(R.id.menu_item_container);
            QiyiDraweeView icon = item.findViewById(R.id.menu_item_icon);
            TextView title = item.findViewById(R.id.menu_item_text_container);
            title.setText(sa.title);
            title.getPaint().setFakeBoldText(true);
            if ("ACTION_SHARE".equals(sa.imageUrl)) {
                icon.setImageResource(R.drawable.webview_menu_item_share);
                menuItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyMenuItemClicked(sa.channel);
                        // 默认分享
                        if (container.getCorePanel() != null) {
                            container.getCorePanel().shareToThirdParty("titlebar");
                        }
                        // 点击菜单后，关闭浮窗
                        customNavView.dismissMoreMenu();
                    }
                });
            } else {
                final String content = sa.content;
                // A bundled icon found by title is set first. A non-empty icon url then loads over
                // it, and an empty url hides the icon view entirely.
                int iconRsid = customNavView.getMenuIconRes(sa.title);
                if (iconRsid != -1) {
                    icon.setImageResource(iconRsid);
                }
                if (!StringUtils.isEmpty(sa.url)) {
                    icon.setImageURI(Uri.parse(sa.url));
                } else {
                    icon.setVisibility(View.GONE);
                }
                menuItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyMenuItemClicked(sa.channel);
                        if (StringUtils.isNotEmpty(content) && container.getCorePanel() != null) {
                            container.getCorePanel().loadUrlWithOutFilter(content);
                        }

                        // 点击菜单后，关闭浮窗
                        customNavView.dismissMoreMenu();
                    }
                });
            }
            views[index++] = item;
        }
        return views;
    }

    private void addMenuItems(QYWebContainer container, CustomNavView customNavView, View[] views) {
        // The page-ready flag is cleared even when nothing ends up being added. Views are added
        // with the nav view's more-menu options only when a navigation exists.
        container.setPageReady(false);
        if (views != null && views.length > 0 && container.getNavigation() != null) {
            container.getNavigation().addRightMoreMenuItem(views, customNavView.getMoreMenuOptions());
        }
    }

    /**
     * 隐藏底部模块库
     */
    @PluginMethod
    public void hideBottomButton(PluginCall call) {
        // Only sets the shared session flag in the registry; no view is touched here.
        WebDelegateRegistry.getInstance().setSessionFlag(true);
        call.resolve();
    }

    @PluginMethod
    public void getFontType(PluginCall call) {
        if (FontUtils.getFontSizeType() != null) {
            JSObject jsObject = new JSObject();
            // Returns the font size type's enum ordinal, and rejects the call when FontUtils has
            // no type.
            jsObject.put("fontType", FontUtils.getFontSizeType().ordinal());
            call.resolve(jsObject);
        } else {
            call.reject("获取字体失败");
        }
    }

    /**
     * 设置物理返回键监听
     */
    @PluginMethod
    public void setGoBackListener(final PluginCall call) {
        if (getActivity() instanceof IHookCallback) {
            // A missing "mode" reads as 0, so the back key is hooked only for a non-zero mode.
            // Only activities that implement IHookCallback are handled.
            int mode = call.getData().optInt("mode");
            ((IHookCallback) getActivity()).hookBackPressedEvent(mode != 0);

            // The call stays open until the shared manager invokes this callback on back press.
            // The callback resolves the call and returns false.
            CommonWebViewManager.getInstance().setBackPressedCallBack(new IJSCallBack() {
                @Override
                public boolean invoke(JSObject data, boolean finished) {
                    call.resolve();
                    return false;
                }
            });
        }
    }

    @PluginMethod
    public void closeStoreAlertDialog(PluginCall call) {
        if (webviewPanel != null) {
            webviewPanel.dissmissDialog();
        }
        call.resolve();
    }

    @PluginMethod
    public void setLongPressedStyle(final PluginCall call) {
        // The raw call data becomes the long-press arguments. The call stays open until the panel
        // invokes the callback, which resolves with the panel's data and returns true.
        webviewPanel.setLongPressedEventArguments(call.getData());
        webviewPanel.setJSCallBack(new IJSCallBack() {
            @Override
            public boolean invoke(JSObject data, boolean finished) {
                call.resolve(data);
                return true;
            }
        });
    }

    @PluginMethod
    public void updateDownloadStyle(PluginCall call) {
        String name = call.getData().optString("appName");
        String url = call.getData().optString("url");
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(url)) {
            // Records the app name for this download URL in the shared StringCache, only when both
            // values are non-empty.
            StringCache.entries.put(url, name);
        }
        call.resolve();
    }

    @Override
    public void handleOnDestroy() {
        super.handleOnDestroy();
        // Drops the stored menu call, so later taps resolve nothing.
        pluginCall = null;
    }
}
