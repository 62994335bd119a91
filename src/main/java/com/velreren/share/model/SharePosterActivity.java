/*
 * Shows a share poster built from a ShareBean's source bundle and shares a snapshot of it to a
 * chosen platform. onCreate reads the bean from the intent's "bundle" extra, finds and sizes the
 * views, then binds the poster at once or first fetches missing poster data through
 * SharePosterModel. Binding fills most poster fields twice, once in a view and once in its
 * share_-prefixed twin, and loads the poster image; that bitmap also becomes a scaled, overlaid
 * window background. Picking a platform captures the share_poster_layout ScrollView on a
 * background job, saves the capture to the gallery and starts the platform share on the UI thread.
 * A success result from ShareResultTransfer then closes the activity.
 */
package com.velreren.share.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.bit.BitmapUtils;
import com.velreren.baselib.utils.ui.OrientationCompat;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.adapter.ShareAdapter;
import com.velreren.share.adapter.SpacingItemDecoration;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.h.ShareItem;
import com.velreren.share.helper.SharePlatformsHelper;
import com.velreren.share.helper.ShareThreads;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.platform.QQShare;
import com.velreren.share.model.platform.WeiXinShare;
import com.velreren.share.model.platform.WeiboShare;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.Tips;

public class SharePosterActivity extends Activity implements View.OnClickListener {

    /**
     * Receives the decoded poster bitmap directly, while contentPosterView loads the same URL
     * itself. adjustPosterView sizes both views.
     */
    QiyiDraweeView sharePosterView;
    public static final String LOG_TAG = "SharePosterActivity--->";
    private QiyiDraweeView contentPosterView;

    private View loadingView;
    /**
     * Snapshot written by the background job in saveAndShare and reused when the storage
     * permission result arrives.
     */
    private Bitmap posterBitmap;

    private ShareBean shareBean;
    private View rootView;

    /**
     * Request code matched in onRequestPermissionsResult. On a grant, the pending bean and the
     * last snapshot are shared.
     */
    public static final int SDCARD_PERMISSION_REQUEST_CODE = 100;

    /**
     * Bean of the last platform click, kept so that a permission grant can resume that share.
     */
    private ShareBean pendingShareBean;


    /**
     * Uses a fixed default name when the user name is empty, then appends a fixed suffix.
     */
    private String getUserTitle() {
        String nickName = ShareBizHelper.getUserName();
        if (StringUtils.isEmpty(nickName)) {
            nickName = "你的好友";
        }
        return nickName + " 倾情推荐";
    }

    /**
     * Needs a shareBean with a source bundle and the views that initAllViews found. After binding,
     * it reports result 1 tagged "poster" through ShareDeliver.
     */
    private void setupPosterViews() {
        bindTexts();
        applyTextBackground();
        styleBottomBackground();
        loadQrCode();
        loadPosterImage();
        ShareDeliver.deliverShareResult(shareBean, 1, "poster", "");

    }

    private void initPlatforms() {

        RecyclerView platformsView = findViewById(R.id.rcv_platforms);
        // A throwaway bean that lists all five channel keys; SharePlatformsHelper uses it to
        // produce the platform list shown in the row.
        ShareBean allShareBean = new ShareBean();
        allShareBean.addCustomChannels("wechat", "wechatpyq", "qq", "qqsp", "xlwb");

        List<String> platforms = SharePlatformsHelper.getPlatformsWithPaopao(this, allShareBean);
        ShareAdapter adapter = new ShareAdapter(this, buildPlatformItems(platforms));
        // The spacing depends on the item count so that the row spreads across the screen (see
        // calcItemSpacing).
        int spacing = calcItemSpacing(platforms.size());
        platformsView.addItemDecoration(new SpacingItemDecoration(spacing, platforms.size()));

        adapter.setNightMode(true);
        adapter.setNightBackgroundRes(R.drawable.share_item_bg_poster);
        platformsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        platformsView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareItem item) {
                ShareDeliver.sendPingback("half_ply", "poster_share", ShareUtils.getShareStatisticsKey(item.getPlatform()), "20", "");
                // Each click builds a fresh bean whose comment URL and link both carry the
                // platform key. shareToPlatform later picks the share class from getLink.
                ShareBean shareBean = new ShareBean();
                shareBean.setCommentUrl(item.getPlatform());
                shareBean.setLink(item.getPlatform());
                ShareResultTransfer.getInstance().setSharePlatform(item.getPlatform());
                saveAndShare(shareBean);
            }
        });
    }

    /**
     * findPosterViews must run first, because adjustPosterView reads the layout params of the
     * views it stores. None of these steps reads shareBean, so they can run before the poster data
     * is known to be complete.
     */
    private void initAllViews() {
        findPosterViews();
        initPlatforms();
        // The on-screen poster is the screen width minus 132dp wide, and the share copy is the
        // full screen width. Both are 3/2 as tall as they are wide.
        adjustPosterView(contentPosterView, 132);
        adjustPosterView(sharePosterView, 0);
        loadUserIcons();
    }

    private void loadPosterImage() {
        showLoading();
        // Only the "post_img" key drives the image. A blank value returns after showLoading, so
        // the loading view stays visible and nothing is loaded.
        String posterImageUrl = shareBean.getSourceBundle().getString("post_img");
        if (ShareUtils.isBlank(posterImageUrl)) {
            DebugLogWrapper.log(LOG_TAG, "mPosterImageUrl is null ,so show error");

            return;
        }

        DebugLogWrapper.log(LOG_TAG, "postImageUrl is : ", posterImageUrl);
        loadPosterImageFromUrl(posterImageUrl);
    }

    private void loadPosterImageFromUrl(String url) {
        // Without a network connection the load is skipped and, as in loadPosterImage, the loading
        // view stays visible.
        if (!NetWorkTypeUtils.isNetAvailable(this)) {
            DebugLogWrapper.log(LOG_TAG, "network is not available,so show error page");
            return;
        }
        showLoading();

        ShareImageModel.loadShareImage(this, url, new Callback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if(contentPosterView == null){
                    return;
                }
                // The share view gets the decoded bitmap, the content view reloads from the URL
                // itself, and the bitmap then feeds the window background.
                sharePosterView.setImageBitmap(bitmap);
                contentPosterView.setImageURI(url);
                processPosterBackground(bitmap);
            }

            @Override
            public void onFailed(String message) {
                // On failure only the Tips dialog is dismissed; the loading view keeps its state.
                Tips.dismissDialog();
                DebugLogWrapper.log(LOG_TAG, "load : ", url, "is error ,so show error page");
            }
        });
    }

    /**
     * pendingShareBean is set before the job starts so that onRequestPermissionsResult can reuse
     * it. The ScrollView lookup runs on the calling thread. The capture, the gallery save and the
     * share setup run on the "share" job queue, and only the platform call goes back to the UI
     * thread.
     */
    private void saveAndShare(ShareBean bean) {
        showSavingToast();
        pendingShareBean = bean;
        ScrollView posterLayout = (ScrollView) findViewById(R.id.share_poster_layout);
        ShareThreads.runInBackground(new Runnable() {
            @Override
            public void run() {
                posterBitmap = captureScrollView(posterLayout);
                shareBitmapAsync(SharePosterActivity.this, bean, posterBitmap);
            }
        });
    }


    /**
     * Worked example: on a 1080px-wide screen where dip2px(132) gives 396px, the view is 684px
     * wide and 1026px tall. The drawee hierarchy is built fresh when the view has none.
     */
    private void adjustPosterView(QiyiDraweeView view, int margin) {
        // 海报宽度为屏宽减去边距，高度为宽度的 3/2
        DisplayMetrics metric = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        int maxWith = (metric.widthPixels - UiUtils.dip2px(this, margin));
        // Integer math truncates: a width of 685 gives 2055 / 2 = 1027.
        int maxHeight = maxWith * 3 / 2;
        layoutParams.width = maxWith;
        layoutParams.height = maxHeight;
        view.setLayoutParams(layoutParams);
        view.setScaleType(ImageView.ScaleType.FIT_START);
        //设置圆角
        RoundingParams cornerParams = new RoundingParams();
        final float posterCornerRad = UiUtils.dip2px(this, 8.0F);
        // The radii are given in the order top-left, top-right, bottom-right, bottom-left, so only
        // the top two corners are rounded.
        cornerParams.setCornersRadii(posterCornerRad, posterCornerRad, 0, 0);
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
        }
        hierarchy.setRoundingParams(cornerParams);
        view.setHierarchy(hierarchy);
    }


    @Override
    public void onClick(View v) {
        // The cancel view is the only view wired to this listener (in findPosterViews); it closes
        // the activity.
        if (v.getId() == R.id.tv_cancel) {
            finish();
        }
    }

    /**
     * shareToPlatform stores whatever ShareUtils.saveBitmapToGallery returns as the bean's group
     * id.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        return ShareUtils.saveBitmapToGallery(this, bitmap);
    }

    //底部只处理圆角背景
    private void styleBottomBackground() {
        View view = findViewById(R.id.rl_content_bottom_text);
        if (view == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        final float posterCornerRad = UiUtils.dip2px(this, 8.0F);

        background.setColor(Color.WHITE);
        // The array holds x/y radius pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the bottom two corners are rounded.
        background.setCornerRadii(new float[]{0, 0, 0, 0, posterCornerRad, posterCornerRad, posterCornerRad, posterCornerRad});

        view.setBackground(background);
    }

    private void applyTextBackground() {
        View bigView = findViewById(R.id.rl_poster_text);
        View smallView = findViewById(R.id.share_rl_poster_text);
        // "post_tune" defaults to fully transparent. An unparsable value is logged and leaves
        // color at 0, which is also transparent.
        String colorString = shareBean.getSourceBundle().getString("post_tune", "#00000000");
        int color = 0;
        try {
            color = Color.parseColor(colorString);
        }catch (IllegalArgumentException e){
            DebugLogWrapper.log(LOG_TAG, "load : ", "parseColorError " + e + " color is " + colorString);
        }

        // A GradientDrawable runs top to bottom by default, so each block fades from transparent
        // at the top to the full tune color halfway down and keeps it to the bottom. The same
        // drawable instance is set on both text blocks.
        int[] colors = new int[]{Color.TRANSPARENT, color, color};

        GradientDrawable background = new GradientDrawable();
        background.setColors(colors);

        bigView.setBackground(background);
        smallView.setBackground(background);

    }

    private void shareBitmapAsync(final Context context, final ShareBean bean, final Bitmap bitmap) {
        shareToPlatform(context, bean, bitmap);
    }

    /**
     * Called on the background job from saveAndShare, or on the UI thread after a permission
     * grant. It saves the snapshot first, then sets subtype 3, and installs a result listener so
     * that result code 1 finishes this activity.
     */
    private void shareToPlatform(final Context context, final ShareBean bean, Bitmap bitmap) {
        bean.setGroupId(saveBitmapToFile(bitmap));
        bean.setSubType(3);
        ShareResultTransfer.getInstance().setShareResultListener(new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int resultCode, String string, String transferData) {
                if(resultCode == 1){
                    finish();
                }
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Routing uses the link copied from the platform key: the two wechat keys go to
                // WeiXinShare, the two qq keys to QQShare, and any other key, such as "xlwb", to
                // WeiboShare.
                if ("wechat".equals(bean.getLink()) || "wechatpyq".equals(bean.getLink())) {
                    new WeiXinShare().shareWithClickStats(context, bean);
                } else if ("qq".equals(bean.getLink()) || "qqsp".equals(bean.getLink())) {
                    new QQShare().dispatchShare(context, bean);
                } else {
                    new WeiboShare().doWeiboShare(context, bean);
                }
                hideLoading();
            }
        });

    }

    /**
     * The bitmap work runs off the UI thread through ShareBizHelper.runAsync, and
     * applyBlurredBackground posts the view update back to the UI thread.
     */
    private void processPosterBackground(final Bitmap posterBitmap) {
        ShareBizHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                applyBlurredBackground(posterBitmap);
            }
        });
    }

    private void applyBlurredBackground(Bitmap posterBitmap) {

        int width = posterBitmap.getWidth();
        int height = posterBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Any poster is scaled to exactly 160x90 pixels, whatever its aspect ratio. For example,
        // 720x1080 uses the factors 160/720 ≈ 0.222 and 90/1080 ≈ 0.083. The result then gets 3dp
        // rounded corners, and BitmapUtils.applyOverlay is applied to it with a fixed color.
        float scaleWidth = (float) 160 / width;
        float scaleHeight = (float) 90 / height;

        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap background = Bitmap.createBitmap(posterBitmap, 0, 0, width, height, matrix, true);
        background = BitmapUtils.roundCorners(SharePosterActivity.this, background, UiUtils.dip2px(SharePosterActivity.this, 3.0F));
        BitmapUtils.applyOverlay(background, 0xCC1C1B1B);
        final Bitmap blurred = background;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Back on the UI thread, this dismisses the Tips dialog, sets the small bitmap as
                // the root view's background (stretched to fill it), then runs onPosterShared.
                Tips.dismissDialog();
                BitmapDrawable drawable = new BitmapDrawable(getResources(), blurred);
                rootView.setBackground(drawable);
                onPosterShared();
            }
        });
    }

    /**
     * Runs only after the background is applied, so the "21" pingback and hiding the loading view
     * mark a finished render, not a completed share.
     */
    private void onPosterShared() {
        // 渲染成功&展示之后的埋点
        ShareBizHelper.sendPingbackRaw("21", ShareBizHelper.resolvePage(shareBean), "poster_share", "");
        loadingView.setVisibility(View.GONE);
    }


    private void showSavingToast() {
        ShareUtils.showToast(this, getString(R.string.share_handing_image));
    }


    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * An empty icon URL leaves both icon views untouched, and a failed load is ignored. On success
     * the bitmap is cropped to a circle once, and that same bitmap is set on both views.
     */
    private void loadUserIcons() {

        final ImageView userIcon = (ImageView) findViewById(R.id.poster_user_icon);
        final ImageView shareUserIcon = (ImageView) findViewById(R.id.share_poster_user_icon);
        final String iconUrl = ShareBizHelper.getUserIcon();
        if(!StringUtils.isEmpty(iconUrl)) {

            ShareImageModel.loadShareImage(this, iconUrl, new Callback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    Bitmap icon = BitmapUtils.toCircle(bitmap);
                    userIcon.setImageBitmap(icon);
                    shareUserIcon.setImageBitmap(icon);
                }

                @Override
                public void onFailed(String message) {

                }
            });
        }
    }

    /**
     * Only SDCARD_PERMISSION_REQUEST_CODE is handled, and an empty result array is ignored. A
     * grant reruns shareToPlatform on the UI thread with the bean from the last click and the
     * snapshot already captured.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDCARD_PERMISSION_REQUEST_CODE:
                if (grantResults.length <= 0) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSavingToast();
                    shareToPlatform(SharePosterActivity.this, pendingShareBean, posterBitmap);
                } else {
                    ToastWrapper.showToastRes(SharePosterActivity.this, R.string.share_sdcard_write_fail);
                }
                break;
        }
    }


    /**
     * Empty or null text hides the view. Non-empty text only sets the text and does not make the
     * view visible again.
     */
    private void setTextOrHide(@IdRes int resId, String text) {
        TextView textView = findViewById(resId);
        if (StringUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Reads the key from the bean's source bundle with "" as the default, so a missing key hides
     * the view.
     */
    private void setTextFromPrefs(@IdRes int resId, String prefsKey) {
        final String text = shareBean.getSourceBundle().getString(prefsKey, "");
        setTextOrHide(resId, text);
    }

    private void loadQrCode() {
        // "post_code" is decoded from base64 by ShareUtils, and the same bitmap is set on both QR
        // views.
        Bitmap qr = ShareUtils.base64ToBitmap(shareBean.getSourceBundle().getString("post_code", ""));
        ImageView qrView = findViewById(R.id.poster_qr);
        ImageView shareQrView = findViewById(R.id.share_poster_qr);
        qrView.setImageBitmap(qr);
        shareQrView.setImageBitmap(qr);
    }

    /**
     * Each poster key is bound to a view and to its share_ twin, so both sets of views show the
     * same text.
     */
    private void bindTexts() {
        setTextFromPrefs(R.id.poster_title, "post_title");
        setTextFromPrefs(R.id.poster_rank, "post_rank");
        setTextFromPrefs(R.id.poster_describe, "post_describe");
        setTextFromPrefs(R.id.poster_tips, "post_tips");
        setTextFromPrefs(R.id.share_poster_title, "post_title");
        setTextFromPrefs(R.id.share_poster_rank, "post_rank");
        setTextFromPrefs(R.id.share_poster_describe, "post_describe");
        setTextFromPrefs(R.id.share_poster_tips, "post_tips");

        String username = getUserTitle();
        String tag = getPosterInfoText();
        String actorsText = getActorsText();

        setTextOrHide(R.id.poster_username, username);
        setTextOrHide(R.id.poster_tag, tag);
        setTextOrHide(R.id.poster_actor, actorsText);
        setTextOrHide(R.id.share_poster_username, username);
        setTextOrHide(R.id.share_poster_tag, tag);
        setTextOrHide(R.id.share_poster_actor, actorsText);

    }

    /**
     * Spreads count items of 50dp across the screen width minus a 40dp margin. For example, if the
     * screen is 1080px and 50dp and 40dp map to 150px and 120px, five items give (1080 - 120 -
     * 750) / 4 = 52px. A count of 0 or 1 returns 0 before the division by count - 1, and a result
     * of 0 or less falls back to 4dp.
     */
    private int calcItemSpacing(int count) {
        if (count <= 1) {
            return 0;
        }
        int itemWidth = UiUtils.dip2px(this, 50.0F);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int margin = UiUtils.dip2px(this, 40.0F);
        int spacing = (screenWidth - margin - itemWidth * count) / (count - 1);
        if (spacing <= 0) {
            spacing = UiUtils.dip2px(this, 4.0F);//4 - 强制一个默认最小值
        }
        return spacing;
    }

    /**
     * Keeps the input order; any key other than these five produces no item.
     */
    private List<ShareItem> buildPlatformItems(List<String> platforms) {
        List<ShareItem> result = new ArrayList<>();
        for (String platform : platforms) {
            switch (platform) {
                case "wechat":
                    result.add(new ShareItem("wechat", R.string.sns_title_weixin_friends, R.drawable.share_login_wx_dark_new));
                    break;
                case "wechatpyq":
                    result.add(new ShareItem("wechatpyq", R.string.sns_title_weixin_friendsquan, R.drawable.share_login_pyq_dark_new));
                    break;
                case "qq":
                    result.add(new ShareItem("qq", R.string.sns_title_qq, R.drawable.share_login_qq_dark_new));
                    break;
                case "qqsp":
                    result.add(new ShareItem("qqsp", R.string.sns_title_qzone, R.drawable.share_login_qzone_dark_new));
                    break;
                case "xlwb":
                    result.add(new ShareItem("xlwb", R.string.sns_title_weibo, R.drawable.share_login_sina_dark_new));
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Dismisses the share dialog on the UI thread. shareToPlatform calls it right after starting
     * the platform share.
     */
    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.dismissShareDialog();
            }
        });
    }

    /**
     * Must run after setContentView, because every later step uses these fields.
     */
    private void findPosterViews() {
        contentPosterView = (QiyiDraweeView) findViewById(R.id.content_poster_img);
        sharePosterView = (QiyiDraweeView) findViewById(R.id.share_content_poster_img);
        loadingView = findViewById(R.id.ll_poster_loading);
        rootView = findViewById(R.id.poster_root_view);
        View cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
    }


    /**
     * A missing "post_actors" list yields "", which hides the view. Otherwise the names are joined
     * with "/" after a fixed label, so [A, B] shows the label plus "A/B"; an empty list still
     * yields the label.
     */
    private String getActorsText() {
        ArrayList<String> actors = shareBean.getSourceBundle().getStringArrayList("post_actors");
        if (actors != null) {
            return "主演: " + TextUtils.join("/", actors);
        }
        return "";
    }

    /**
     * The height is the sum of the children's laid-out heights, so content scrolled out of view is
     * included, while the width is the ScrollView's own. A view that has not been laid out has a
     * zero size, and Bitmap.createBitmap throws on zero.
     */
    private Bitmap captureScrollView(ScrollView scrollView) {
        int allHeight = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            allHeight += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), allHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    private String getPosterInfoText() {
        String channel = shareBean.getSourceBundle().getString("post_channel", "");
        String type = shareBean.getSourceBundle().getString("post_type", "");
        String episodes = shareBean.getSourceBundle().getString("post_episodes", "");
        // A separator follows each non-empty part, and a trailing one is then cut off. For
        // example, channel "A", type "B" and no episodes give "A · B · ", which becomes "A · B".
        String all = channel + (StringUtils.isEmpty(channel) ? "" : " · ") + type + (StringUtils.isEmpty(type) ? "" : " · ") + episodes;
        if (all.endsWith(" · ")) {
            all = all.substring(0, all.length() - 3);
        }
        return all;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The bean arrives as a Parcelable inside the "bundle" extra. The class loader is set so
        // that it can be unparcelled.
        Bundle bundle = intent != null ? intent.getBundleExtra("bundle") : null;
        // Without the bundle extra, the activity closes and delivers result 2 tagged
        // "bundle_null".
        if (bundle == null) {
            finish();
            ShareDeliver.deliverShareResult(shareBean, 2,"poster", "bundle_null");
            return;
        }
        bundle.setClassLoader(ShareBean.class.getClassLoader());
        shareBean = bundle.getParcelable("bean");

        if (shareBean == null || shareBean.getSourceBundle() == null) {
            DebugLog.logMessage(LOG_TAG, "sharePoster share bundle is null");
            ShareDeliver.deliverShareResult(shareBean, 2,"poster", "share_bundle_null");
            finish();
            return;
        }

        // Tablets are locked to portrait.
        if (ShareUtils.isTabletDevice(this)) {
            OrientationCompat.requestScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.share_activity_poster);
        initAllViews();

        // Complete poster data is bound at once. Otherwise SharePosterModel fetches it, and the
        // returned bean replaces shareBean before binding. A failed fetch delivers result 2 with
        // the error appended to "data_null", then closes the activity.
        if(SharePosterModel.hasPosterData(shareBean)) {
            setupPosterViews();
        } else {
            SharePosterModel.requestPosterData(true, shareBean, new org.velreren.video.module.icommunication.Callback<ShareBean>() {
                @Override
                public void onSuccess(ShareBean data) {
                    shareBean = data;
                    setupPosterViews();
                }

                @Override
                public void onFail(Object e) {
                    ShareDeliver.deliverShareResult(shareBean, 2,"poster", "data_null" + e);
                    finish();
                }
            });
        }
    }
}
