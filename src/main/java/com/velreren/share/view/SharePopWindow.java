/*
 * Shows a share sheet dialog over an Activity for one ShareBean and acts as the view half of a
 * presenter contract. show() stores the activity, bean and layout type and creates a
 * SharePresenter; the presenter then calls showPlatfroms, which builds the view and dialog once,
 * asks the presenter to load a preview image, switches to the content state and fills the platform
 * lists from the presenter. Item clicks, cancel, back and pull-down are all routed to the
 * presenter, and every dismissal records a reason in dismissReason that the dismiss listener
 * forwards. The view registers with ThemeManager on first build and unregisters in hiddenDialog,
 * and a theme change closes the sheet.
 */
package com.velreren.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.mixui.util.MixUIUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.adapter.ShareAdapter;
import com.velreren.share.adapter.ShareHorizontalCustomizedAdapter;
import com.velreren.share.adapter.SpacingItemDecoration;
import com.velreren.share.g.ChainAnimator;
import com.velreren.share.contract.ShareContract;
import com.velreren.share.debug.ShareDebugHelper;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.h.ShareItem;
import com.velreren.share.presenter.SharePresenter;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareImage;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.VerticalPullDownLayoutView;
import org.velreren.context.constants.AppSettings;
import org.velreren.context.theme.IThemeChangeListener;
import org.velreren.context.theme.ThemeManager;

public class SharePopWindow implements ShareContract.IView, View.OnClickListener, IThemeChangeListener {

    private static final String LOG_TAG = "SNSSharePopWindow";
    /**
     * Applied by refreshMainLayout when the grid fits in one row: a trigger point of 300 becomes
     * (int)(0.6 * 300) = 180.
     */
    private static final float TRIGGER_POINT_RATIO = 0.6f;
    /**
     * Column count used both for spacing arithmetic and for the single-row check in
     * refreshMainLayout.
     */
    private static final int COLUMN_COUNT = 5;
    /**
     * Key in the bean's mini bundle whose int value replaces the night background drawable.
     */
    private static final String FORCE_NIGHT_BG_KEY = "force_night_bg_id";

    /**
     * Written just before dialog.dismiss() and read by the dismiss listener; stays -1 until a
     * dismiss path sets it and is never reset afterwards.
     */
    private int dismissReason = -1;
    private Activity activity;
    private RecyclerView mainRecycler;
    /**
     * Backs the grid adapter in type 0 and the horizontal adapter in types 1 and 2; recreated by
     * whichever setup method runs and cleared and refilled by fillPlatforms.
     */
    private ArrayList<ShareItem> mainItems;
    /**
     * Created only for type 1; receives the shortcut entry plus the report and collect entries.
     */
    private ArrayList<ShareItem> extraItems;
    /**
     * Created only for type 2; holds copies of the bean's ShareImage entries.
     */
    private ArrayList<ShareImage> customizedItems;
    private ShareAdapter mainAdapter;
    private ShareAdapter horizontalAdapter;
    private ShareAdapter extraAdapter;

    private ShareHorizontalCustomizedAdapter customizedAdapter;
    private Dialog dialog;
    /**
     * Created only in grid mode, so it is null for types 1 and 2, which is why the dismiss
     * listener checks it.
     */
    private ChainAnimator scrollHelper;
    private View contentView;
    private View rootLayout;
    private View contentLayout;
    private View loadingLayout;
    private View errorLayout;
    private TextView leftTitle;
    private TextView subTitle;
    // 0: default grid, 1: horizontal list with extra items, 2: horizontal list with customized items
    private int shareType = 0;
    private FrameLayout innerImageFrame;
    private ImageView innerImage;
    private ShareBean shareBean;
    private ShareContract.IPresenter presenter;
    private boolean isPad = false;
    private ArrayList<String> highlightPlatforms;
    private VerticalPullDownLayoutView pullDownLayout;
    /**
     * Both URLs are read from the bean params in showInnerImageView and used by onClick.
     */
    private String rewardUrl;
    private String hdUrl;

    private FrameLayout rewardLayout;
    private Button showRewardButton;

    // 根据插件名添加收藏和举报项
    private void addSpecialItems(ArrayList<ShareItem> useful, List<String> pluginList) {
        // Only "share_collect" and "report" are acted on; other names are ignored. Collect goes
        // into the passed list, while report always goes into extraItems; the only caller passes
        // extraItems, so both end up in the same row.
        for (String pluginName : pluginList) {
            switch (pluginName) {
                case "share_collect":
                    boolean hasCollect = false;
                    Bundle bundle = shareBean.getParams();
                    // Bundle.getInt returns 0 for a missing key, so only an explicit 1 shows the
                    // already-collected title and icon.
                    if (bundle != null && 1 == bundle.getInt("share_has_collect")) {
                        hasCollect = true;
                    }
                    useful.add(new ShareItem("share_collect",
                            hasCollect ? R.string.sns_title_collect_already : R.string.sns_title_collect,
                            hasCollect ? R.drawable.share_collect_selected : R.drawable.share_collect_normal, false));
                    break;

                case "report":
                    extraItems.add(new ShareItem("report",
                            R.string.sns_title_report,
                            R.drawable.share_report, false));
                    // An exposure pingback is sent each time a report item is added.
                    PingbackSimplified.obtain().setBlock("share_report")
                            .setType("21")
                            .send();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Subtracts 4dp of padding and the width of five 50dp items (plus 22dp when the extra entry is
     * shown), then splits the rest into six gaps. With dip2px returning its argument, 360 gives
     * (356 - 250) / 6 = 17 by integer division, or (356 - 272) / 6 = 14 with the entry.
     */
    private int calcItemSpacing(int rootWidth) {
        rootWidth -= UiUtils.dip2px(activity, 2 * 2);
        int itemWidth = COLUMN_COUNT * UiUtils.dip2px(activity, 50);
        if (ShareUtils.shouldShowEntry(shareBean, activity)) {
            itemWidth += UiUtils.dip2px(activity, 22);
        }
        int averageSpacing = (rootWidth - itemWidth) / (COLUMN_COUNT + 1);
        // Non-positive spacing arises when the width cannot fit five items.
        if (averageSpacing <= 0) {
            averageSpacing = UiUtils.dip2px(activity, 20); // Set a safe value
        }
        return averageSpacing;
    }

    /**
     * Leaves highlightPlatforms null when the bean or its params are null; the list only reaches
     * the grid adapter.
     */
    private void readHighlightPlatforms(ShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        Bundle params = shareBean.getParams();
        if (params == null) {
            return;
        }
        highlightPlatforms = params.getStringArrayList("share_highlight_platforms");
    }

    private void disableReportFlags(ShareBean shareBean) {
        // A bean whose link is "report" loses save-image, QR code and collect; any other link
        // leaves these flags as they were.
        if ("report".equals(shareBean.getLink())) {
            shareBean.setShowSaveImage(false);
            shareBean.setShowQrCode(false);
            shareBean.setShowCollect(false);
        }
    }

    private void dismissWithReason(int reason) {
        // Must be stored before dismiss() because dismiss() fires the listener that reports this
        // value to the presenter.
        dismissReason = reason;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (final IllegalArgumentException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Builds the wrapping-row grid with FlexboxLayoutManager; spacing decoration is added before
     * the layout manager is set. Clicks forward the item's platform key to the presenter, and the
     * ChainAnimator created here is started by refreshMainLayout and stopped on dismiss.
     */
    private void setupMainList() {
        mainItems = new ArrayList<>();
        mainAdapter = new ShareAdapter(activity, mainItems, highlightPlatforms);
        mainAdapter.setFadeInEnabled(true);
        mainAdapter.setNightMode(ShareUtils.isDarkTheme(shareBean));
        mainRecycler.setAdapter(mainAdapter);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        addItemSpacing();
        mainRecycler.setLayoutManager(flexboxLayoutManager);
        mainAdapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareItem platform) {
                String platformName = platform.getPlatform();
                presenter.doItemClickEvent(activity, shareBean, platformName);
            }
        });
        scrollHelper = new ChainAnimator(mainRecycler);
    }

    private void prepareDialog(Context context, ShareBean shareBean) {
        // The parameters are only null-checked; the image load below uses the stored field
        // this.shareBean.
        if (context == null || shareBean == null) {
            return;
        }
        // The view and dialog are built once per instance, so the theme registration happens only
        // on the first call, while the image load repeats on every call.
        if (dialog == null) {
            ThemeManager.register(this);
            buildDialogView();
        }
        presenter.loadImage(activity, this.shareBean);
    }

    /**
     * Rows use plain horizontal LinearLayoutManagers; the first row shows mainItems without
     * highlights. The second row shares one RecyclerView id and is bound by type: type 1 gets a
     * platform adapter over extraItems, type 2 a customized adapter whose clicks pass only the
     * position to the presenter.
     */
    private void setupHorizontalList() {
        mainItems = new ArrayList<>();
        RecyclerView rv = contentView.findViewById(R.id.share_horizontal_recycle);
        horizontalAdapter = new ShareAdapter(activity, mainItems);
        rv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rv.addItemDecoration(new SpacingItemDecoration());
        rv.setAdapter(horizontalAdapter);
        horizontalAdapter.setNightMode(ShareUtils.isDarkTheme(shareBean));
        horizontalAdapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareItem platform) {
                String platformName = platform.getPlatform();
                presenter.doItemClickEvent(activity, shareBean, platformName);
            }
        });

        if (shareType == 1) {
            extraItems = new ArrayList<>();
            RecyclerView extraRv = contentView.findViewById(R.id.share_extra_recycle);
            extraAdapter = new ShareAdapter(activity, extraItems);
            extraAdapter.setNightMode(ShareUtils.isDarkTheme(shareBean));
            extraRv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            extraRv.addItemDecoration(new SpacingItemDecoration());
            extraRv.setAdapter(extraAdapter);
            extraAdapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ShareItem platform) {
                    String platformName = platform.getPlatform();
                    presenter.doItemClickEvent(activity, shareBean, platformName);
                }
            });
        } else if (shareType == 2) {
            customizedItems = new ArrayList<>();
            RecyclerView extraRv = contentView.findViewById(R.id.share_extra_recycle);
            customizedAdapter = new ShareHorizontalCustomizedAdapter(activity, customizedItems);
            customizedAdapter.setLandscapeMode(ShareUtils.isDarkTheme(shareBean));
            extraRv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            extraRv.addItemDecoration(new SpacingItemDecoration());
            extraRv.setAdapter(customizedAdapter);
            customizedAdapter.setOnItemClickListener(position -> {
                presenter.doCustomizedItemClickEvent(position);
            });
        }
    }

    /**
     * Each of contentView and dialog is created only if still null. Types 1 and 2 show the
     * horizontal container and hide the grid; every other type does the reverse. Tablets get a
     * centered wrap-width window and a close icon instead of the cancel row; phones get a
     * full-width window at the bottom.
     */
    private void buildDialogView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.share_main_entry_new, null);
            rootLayout = contentView.findViewById(R.id.ll_share_main);
            rootLayout.setBackgroundResource(R.drawable.share_shape_main_bg);
            View shareHorizontalContainer = contentView.findViewById(R.id.share_horizontal_container);
            mainRecycler = contentView.findViewById(R.id.rv_default_share);
            if (shareType == 1 || shareType == 2) {
                shareHorizontalContainer.setVisibility(View.VISIBLE);
                mainRecycler.setVisibility(View.GONE);
                setupHorizontalList();
            } else {
                shareHorizontalContainer.setVisibility(View.GONE);
                mainRecycler.setVisibility(View.VISIBLE);
                setupMainList();
            }

            pullDownLayout = contentView.findViewById(R.id.main_container);
            //监听下拉关闭
            pullDownLayout.setTriggerListener(new VerticalPullDownLayoutView.PullDownListener() {
                @Override
                public void onTriggered() {
                    // Reason 3 is recorded, so the dismiss listener reports it, and the theme
                    // listener is unregistered.
                    hiddenDialog(3);
                }
            });
            contentLayout = contentView.findViewById(R.id.ll_share_content);
            loadingLayout = contentView.findViewById(R.id.ll_share_loading);
            errorLayout = contentView.findViewById(R.id.ll_share_error);
            TextView cancelButton = contentView.findViewById(R.id.dialog_cancel);
            leftTitle = contentView.findViewById(R.id.tex_left_title);
            subTitle = contentView.findViewById(R.id.tv_sub_title);
            bindTitles();
            innerImageFrame = contentView.findViewById(R.id.frame_layout);

            innerImage = contentView.findViewById(R.id.img);

            rewardLayout = contentView.findViewById(R.id.show_reward_layout);
            showRewardButton = contentView.findViewById(R.id.show_reward_btn);


            errorLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);

            if (isPad) {
                cancelButton.setVisibility(View.GONE);
                contentView.findViewById(R.id.cancel_line).setVisibility(View.GONE);
                rootLayout.setBackgroundResource(R.drawable.share_shape_pad_bg);
                ImageView padClose = contentView.findViewById(R.id.pad_close_btn);
                padClose.setVisibility(View.VISIBLE);
                padClose.setOnClickListener(this);
            }

            if (ShareUtils.isDarkTheme(shareBean)) { //夜间模式
                // The default argument keeps the computed drawable when the bundle lacks the key.
                int bgResId = isPad ? R.drawable.share_shape_pad_bg_night : R.drawable.share_shape_main_bg_night;
                if (shareBean.getMiniBundle() != null) {
                    bgResId = shareBean.getMiniBundle().getInt(FORCE_NIGHT_BG_KEY, bgResId);
                }
                rootLayout.setBackgroundResource(bgResId);
                cancelButton.setBackgroundColor(activity.getResources().getColor(R.color.share_bg_dark));
                cancelButton.setTextColor(activity.getResources().getColor(R.color.share_text_dark));
                leftTitle.setTextColor(activity.getResources().getColor(R.color.share_text_dark));
                ((TextView) contentView.findViewById(R.id.other_fun))
                        .setTextColor(activity.getResources().getColor(R.color.share_subtext_dark));
                contentView.findViewById(R.id.other_fun_line_left).setBackgroundColor(activity.getResources().getColor(R.color.share_line_dark));
                contentView.findViewById(R.id.other_fun_line_right).setBackgroundColor(activity.getResources().getColor(R.color.share_line_dark));
                contentView.findViewById(R.id.cancel_line).setBackgroundColor(activity.getResources().getColor(R.color.share_line_dark));
            }
        }

        if (dialog == null) {
            dialog = new Dialog(activity, R.style.SharePopupDialog);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (isPad) {
                    lp.gravity = Gravity.CENTER;
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.gravity = Gravity.BOTTOM;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                }
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Runs for every dismissal path, so the animator is always stopped and the last stored
            // reason is reported.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (scrollHelper != null) {
                        scrollHelper.stop();
                    }
                    presenter.doDialogDismissEvent(activity, shareBean, dismissReason);
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming the key-up of back stops the dialog's own back handling, which
                    // acts on key up, from closing it; the presenter decides whether to dismiss.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) { //截获后退键
                        presenter.doDismissByKeyDownEvent(activity, shareBean);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Rebuilds mainItems in the order the presenter returns platform keys; unknown keys are
     * skipped, and each icon is chosen by theme and key. It then reports to ShareBizHelper, fills
     * the second row or refreshes the grid by shareType, and sends the exposure pingback.
     */
    private void fillPlatforms() {
        mainItems.clear();
        List<String> platforms = presenter.getUsefulSharePlatforms(activity, shareBean);
        for (String platform : platforms) {
            int loginIcon = ShareUtils.getShareLoginIcon(ShareUtils.isDarkTheme(shareBean), platform);
            switch (platform) {
                case "wechat":
                    mainItems.add(new ShareItem("wechat", R.string.sns_title_weixin_friends, loginIcon));
                    break;

                case "wechatpyq":
                    mainItems.add(new ShareItem("wechatpyq", R.string.sns_title_weixin_friendsquan, loginIcon));
                    break;

                case "qq":
                    mainItems.add(new ShareItem("qq", R.string.sns_title_qq, loginIcon));
                    break;

                case "shortcut":

                    // In test mode the shortcut entry is left out entirely.
                    if (AppSettings.isTestMode()) {
                        break;
                    }

                    if (shareType == 1) {
                        // Clearing first keeps the shortcut from duplicating on a refill, and
                        // since fillExtraReport appends afterwards, the shortcut comes first in
                        // the row.
                        extraItems.clear();
                        extraItems.add(new ShareItem("shortcut",R.string.sns_title_shortcut, loginIcon, false));
                    } else {
                        if (presenter.isShowRedDot()) {
                            mainItems.add(new ShareItem("shortcut",R.string.sns_title_shortcut, loginIcon, true));
                        } else {
                            mainItems.add(new ShareItem("shortcut",R.string.sns_title_shortcut, loginIcon));
                        }
                    }
                    break;

                case "paopao":
                    mainItems.add(new ShareItem("paopao", R.string.sns_title_paopao, loginIcon));
                    break;

                case "qqsp":
                    mainItems.add(new ShareItem("qqsp", R.string.sns_title_qzone, loginIcon));
                    break;

                case "xlwb":
                    mainItems.add(new ShareItem("xlwb", R.string.sns_title_weibo, loginIcon));
                    break;

                case "zfb":
                    mainItems.add(new ShareItem("zfb", R.string.sns_title_zhifubao, loginIcon));
                    break;

                case "link":
                    mainItems.add(new ShareItem("link", R.string.sns_title_link, loginIcon));
                    break;

                case "chatroom":
                    // The chat room entry is added, and its entrance pingback sent, only when
                    // MixUIUtils reports the activity is not the HD app build.
                    if (!MixUIUtils.isQiyiHdApp(activity)) {
                        ShareDeliver.sendShowPingback(ShareBizHelper.resolvePage(shareBean), "yiqikan_entrance", "0", "21", "", shareBean);
                        mainItems.add(new ShareItem("chatroom", R.string.share_chat_room, loginIcon));
                    }
                    break;

                case "poster":
                    mainItems.add(new ShareItem("poster", R.string.share_poster,loginIcon));
                    break;

                default:
                    break;

            }
        }

        ShareBizHelper.share(shareBean, 0);

        // 内容区域上滑进入的动画
        if (!ShareUtils.isOnMainThread()) {
            // Slides the content up from 500px to 0 over 150ms, but only when ShareUtils reports a
            // non-main thread.
            contentLayout.setTranslationY(500);
            contentLayout.animate().translationY(0).setDuration(150).start();
        }

        if (shareType == 1) {
            fillExtraReport();

        } else if (shareType == 2) {
            List<ShareImage> imageItems = shareBean.getShareItems();
            customizedItems.clear();
            // A null or empty image list leaves the customized row empty.
            if (imageItems != null && imageItems.size() > 0) {
                customizedItems.addAll(imageItems);
            }
            // In type 2 mainItems belongs to horizontalAdapter, so both adapters are notified.
            horizontalAdapter.notifyDataSetChanged();
            customizedAdapter.notifyDataSetChanged();
        } else {
            refreshMainLayout();
        }

        // 记录曝光日志
        ShareDeliver.sendShareShowPingback(shareBean);
    }

    /**
     * Five or fewer items fit one row, so the pull-down trigger point is scaled down; each call
     * multiplies the current value again, so repeated calls compound the reduction.
     */
    private void refreshMainLayout() {
        if (mainItems.size() <= COLUMN_COUNT) {
            pullDownLayout.setTriggerPoint((int) (TRIGGER_POINT_RATIO * pullDownLayout.getTriggerPoint()));
        }
        mainAdapter.notifyDataSetChanged();
        scrollHelper.start();
        if (ShareDebugHelper.isAnimationDebugEnabled()) {
            scrollHelper.bindDebugTrigger(activity, dialog, contentView.findViewById(R.id.tex_left_title));
        }
    }

    /**
     * With no channel names only the report item is added; otherwise addSpecialItems decides, so
     * report appears only when listed.
     */
    private void fillExtraReport() {
        List<String> list = shareBean.getChannelNames();

        if (list == null || list.size() == 0) {
            extraItems.add(new ShareItem("report",
                    R.string.sns_title_report,
                    R.drawable.share_report, false));
            PingbackSimplified.obtain().setBlock("share_report")
                    .setType("21")
                    .send();
        } else {
            addSpecialItems(extraItems, list);
        }

        // Both rows are notified because type 1 fills mainItems and extraItems in the same pass.
        horizontalAdapter.notifyDataSetChanged();
        extraAdapter.notifyDataSetChanged();
    }

    /**
     * State 1 shows loading and asks the presenter to load plugins; 3 shows content and fills
     * platforms; any other value shows the error view. Before the view is built this does nothing.
     */
    private void switchViewState(int newState) {
        if (contentLayout == null || loadingLayout == null || errorLayout == null) {
            return;
        }

        if (newState == 1) {
            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            presenter.loadPlugin();
        } else if (newState == 3) {
            contentLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            fillPlatforms();
            DebugLogWrapper.log(LOG_TAG, "intent to show share dialog " + shareBean.toString());
        } else {
            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindTitles() {
        // A blank sign keeps whatever text the layout already has; the subtitle is shown only for
        // a non-blank page title.
        if (leftTitle != null && !ShareUtils.isBlank(shareBean.getSign())) {
            leftTitle.setText(shareBean.getSign());
        }

        if (subTitle != null && !ShareUtils.isBlank(shareBean.getPageTitle())) {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(shareBean.getPageTitle());
        }
    }

    private void addItemSpacing() {
        // In multi-window the screen width does not match the window, so spacing waits for layout
        // and uses rootLayout's measured width. Row spacing is 23dp in all three branches.
        if (ScreenUtils.isInMultiWindowMode(activity)) {
            // 使用布局完成后的实际宽度计算间距
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    int averageSpacing = calcItemSpacing(rootLayout.getWidth());
                    mainRecycler.addItemDecoration(new SpacingItemDecoration(averageSpacing, UiUtils.dip2px(activity, 23), COLUMN_COUNT));
                }
            });
        } else {
            if (isPad) { //平板上分享渠道间距固定为20dp
                mainRecycler.addItemDecoration(new SpacingItemDecoration(UiUtils.dip2px(activity, 20), UiUtils.dip2px(activity, 23), COLUMN_COUNT));
            } else {
                int averageSpacing = calcItemSpacing(ScreenUtils.getScreenWidth(activity));
                mainRecycler.addItemDecoration(new SpacingItemDecoration(averageSpacing, UiUtils.dip2px(activity, 23), COLUMN_COUNT));
            }
        }
    }

    /**
     * The presenter is told when the warning dialog closes so it can continue its flow.
     */
    private void showDebugInfo(Activity activity, ShareBean shareBean, String description) {
        ShareDebugHelper.showInvalidDataDialog(activity, shareBean, description, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                presenter.doWarnDialogDissmissEvent(activity);
            }
        });
    }

    @Override
    public void hiddenDialog(int dismissReason) {
        dismissWithReason(dismissReason);
        ThemeManager.unregister(this);
    }


    // interface ShareContract.IView
    @Override
    public void hideInnerImageView() {
        // Does nothing before the view has been built.
        if (innerImageFrame == null || innerImage == null) {
            return;
        }
        innerImageFrame.setVisibility(View.GONE);
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_share_error) {
            switchViewState(1);
        } else if (id == R.id.dialog_cancel || id == R.id.pad_close_btn) {
            presenter.doDismissByCancelBtnEvent(activity, shareBean);
        } else if (id == R.id.img || id == R.id.show_reward_layout || id == R.id.show_reward_btn) {
            String btnRPage = "";
            String btnRSeat = "";
            String btnRBlock = "";
            if((id == R.id.img) && !TextUtils.isEmpty(hdUrl)){
                btnRPage = "half_ply";
                btnRSeat = "bofangqi1";
                btnRBlock = "half_fxyl";
                presenter.jumpToWebpage(activity, hdUrl);
                ShareDeliver.sendPingback(btnRPage,btnRSeat,btnRBlock,"20","");
            }else if(id != R.id.img) {
                btnRPage = "half_ply";
                btnRSeat = "bofangqi1";
                btnRBlock = "share_gift_review";
                ShareDeliver.sendPingback(btnRPage,btnRSeat,btnRBlock,"20","");
                presenter.jumpToWebpage(activity, rewardUrl);
            }
        }
    }

    @Override
    public void onThemeChange(boolean isDarkMode) {
        hiddenDialog(7);
        ShareBizHelper.onShareClosed(activity);
    }

    @Override
    public void showDebugDialog(Activity activity, ShareBean shareBean, String description) {
        showDebugInfo(activity, shareBean, description);
    }

    @Override
    public boolean showDialog() {
        // Pending result is cleared first and set to true only after show() succeeds; it returns
        // false when the dialog is not built, already showing, or the activity is gone.
        ShareBizHelper.setPendingResult(false);

        if ((dialog == null || dialog.isShowing())) {
            return false;
        }

        if (ShareUtils.isActivityAlive(activity)) {
            dialog.show();
        } else {
            DebugLogWrapper.log(LOG_TAG, "current activity is not exist");
            return false;
        }
        ShareBizHelper.setPendingResult(true);
        return true;
    }

    @Override
    public void showInnerImageView(Bitmap image, ShareBean shareBean) {
        if (!ShareUtils.isActivityAlive(activity)) {
            DebugLogWrapper.log(LOG_TAG, "currentActivity is not exist , not show inner image");
            return;
        }

        if (!dialog.isShowing()) {
            DebugLogWrapper.log(LOG_TAG, "dialog is not showing, so not show inner image");
            return;
        }

        if (innerImageFrame == null || innerImage == null) {
            return;
        }

        innerImageFrame.setVisibility(View.VISIBLE);

        innerImage.setImageBitmap(image);
        Bundle bundle = shareBean.getParams();
        if(bundle!=null){
            // Both URLs are overwritten on each call and become null when the params lack them.
            rewardUrl = bundle.getString("reward_url");
            hdUrl = bundle.getString("hd_url");
            // A reward URL takes precedence: the image becomes clickable for hdUrl only when no
            // reward URL is present.
            if(!TextUtils.isEmpty(rewardUrl)){
                rewardLayout.setVisibility(View.VISIBLE);
                rewardLayout.setOnClickListener(this);
                showRewardButton.setOnClickListener(this);
            }else if(!TextUtils.isEmpty(hdUrl)){
                innerImage.setOnClickListener(this);
            }

        }
    }

    @Override
    public void showPlatfroms(Context context, ShareBean shareBean) {
        prepareDialog(context, shareBean);
        switchViewState(3);
    }

    /**
     * Entry point; all fields are set before presenter.show because the presenter calls back into
     * this view, which reads activity, shareBean, shareType and presenter.
     */
    public void show(Activity context, ShareBean shareBean) {
        DebugLogWrapper.log(LOG_TAG, "enter show :" + shareBean.toString());
        this.isPad = ShareUtils.isTabletDevice(context);
        // The bean's context reference is cleared before the bean is stored.
        shareBean.context = null;
        this.shareBean = shareBean;
        shareBean.setLocked(DebugLogWrapper.isDebug());
        // The click index selects the layout: 1 and 2 give horizontal rows, any other value the
        // grid.
        shareType = shareBean.getClickIndex();
        this.activity = context;
        this.presenter = new SharePresenter(this);
        disableReportFlags(shareBean);
        // read highlight platforms from parameters
        readHighlightPlatforms(shareBean);
        presenter.show(context, shareBean);
    }
}
