/*
 * A fragment that shows a set of share channel buttons, with an optional share image and reward
 * entry, all driven by one ShareBean. newInstance packs the bean and two flags into arguments, and
 * onCreate unpacks them, installs the bean's result listener and sends a show pingback.
 * onCreateView inflates the layout and checks the network once: offline shows the error view,
 * otherwise loadShareImage builds the channel list and loads the image. The fragment listens for
 * theme changes from onCreateView until onDestroy, and a change of night mode rebuilds both the
 * list and the image. A click on an item stores its platform in ShareResultTransfer and then
 * forwards it to the bean's item click listener.
 */
package com.velreren.share.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.adapter.ShareAdapter;
import com.velreren.share.adapter.SpacingItemDecoration;
import com.velreren.share.h.ShareItem;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.SharePlatformsHelper;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.Callback;
import com.velreren.share.model.ShareImageModel;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.theme.IThemeChangeListener;
import org.velreren.context.theme.ThemeManager;

/**
 * 类描述：会员分享Fragment
 */
public class VipShareFragment extends Fragment implements View.OnClickListener, IThemeChangeListener {

    public static final String TAG = "ShareFragment---->";
    /**
     * Argument keys; KEY_NUM_COLUMNS and KEY_ITEM_PADDING are looked up in the bean's params
     * bundle, not in the fragment arguments.
     */
    private static final String KEY_BEAN = "bean";
    private static final String KEY_SHOW_SINA = "show_sina";
    private static final String KEY_FROM_LAND = "key_from_land";
    private static final String KEY_NUM_COLUMNS = "key_num_columns";
    private static final String KEY_ITEM_PADDING = "key_item_padding";
    private ShareBean shareBean;
    private ImageView imageView;
    private View contentView;
    private View errorView;
    private Context context;
    /**
     * Set from the bean in onCreateView and updated by onThemeChange; together with fromLand it
     * picks the bright icon and adapter style.
     */
    private boolean nightMode = false;
    private RecyclerView recyclerView;
    private FrameLayout frameLayout;
    private FrameLayout rewardLayout;
    private boolean showSina;
    /**
     * When true, items are laid out by setupSingleRowLayout and always use the bright style,
     * whatever the theme.
     */
    private boolean fromLand;

    /**
     * The bean is stored under the literal "bean", which matches KEY_BEAN, so onCreate finds it
     * with that key.
     */
    public static VipShareFragment newInstance(ShareBean bean, boolean showSina, boolean fromLand) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        bundle.putBoolean(KEY_SHOW_SINA, showSina);
        bundle.putBoolean(KEY_FROM_LAND, fromLand);
        VipShareFragment shareFragment = new VipShareFragment();
        shareFragment.setArguments(bundle);
        return shareFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later use by network checks, adapters, pixel conversions and the posted layout
        // runnables, which run after this callback.
        this.context = context;
    }

    /**
     * Defaults used when the bean has no params; itemPadding is added directly to pixel sizes, and
     * 0 selects the default spacing path in setupFixedColumns.
     */
    private int numColumns = 5;
    private int itemPadding = 0;
    private ShareBean.IOnShareItemClickListener shareItemClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        this.shareBean = arguments.getParcelable(KEY_BEAN);
        this.showSina = arguments.getBoolean(KEY_SHOW_SINA);
        this.fromLand = arguments.getBoolean(KEY_FROM_LAND);
        // Missing keys in the params fall back to 5 columns and 0 padding, the same as the field
        // defaults.
        if (shareBean.getParams() != null) {
            this.numColumns = shareBean.getParams().getInt(KEY_NUM_COLUMNS, 5);
            this.itemPadding = shareBean.getParams().getInt(KEY_ITEM_PADDING, 0);
        }
        if (shareBean != null) {
            // The result listener goes into the ShareResultTransfer singleton, the same object
            // that item clicks later tag with the chosen platform.
            ShareResultTransfer.getInstance().setShareResultListener(shareBean.getResultListener());
            shareItemClickListener = shareBean.getShareItemClickListener();
        }
        ShareDeliver.sendShareShowPingback(shareBean);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_vip_fragment_layout, container, false);
        // Read before initViews and loading, so the first adapter and icon set already match the
        // bean's theme.
        nightMode = ShareUtils.isDarkTheme(shareBean);
        initViews(view);

        // 检查网络并显示内容
        if (!NetWorkTypeUtils.isNetAvailable(context)) {
            showError();
        } else {
            showShareContent(context, shareBean);
        }

        // Registered per created view but unregistered only in onDestroy; onThemeChange therefore
        // checks recyclerView before reloading.
        ThemeManager.registerThemeListener(this);
        return view;
    }

    private void initViews(View view) {
        contentView = view.findViewById(R.id.ll_share_content);
        errorView = view.findViewById(R.id.ll_share_error);
        frameLayout = view.findViewById(R.id.frame_layout);
        recyclerView = view.findViewById(R.id.rv_share);
        imageView = view.findViewById(R.id.img);
        rewardLayout = view.findViewById(R.id.show_reward_layout);

        // The reward layout and its button share one click handler, so tapping either opens the
        // same reward page.
        final Button rewardBtn = (Button) view.findViewById(R.id.show_reward_btn);
        rewardLayout.setOnClickListener(this);
        rewardBtn.setOnClickListener(this);
        errorView.setOnClickListener(this);
    }

    private void showError() {
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showRewardLayout() {
        if (rewardLayout != null) {
            rewardLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideRewardFrame() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the reward page in the share webview with a localized title and a return class string
     * built as the class name plus ",VipShareFragment", then sends a fixed pingback.
     */
    private void openRewardPage(Activity activity, String url) {
        final String title = activity.getResources().getString(R.string.share_get_reward_h5_title);
        final String returnClass = VipShareFragment.class.getName() + ",VipShareFragment";
        ShareUtils.openShareWebview(activity, url, title, returnClass);
        ShareDeliver.sendPingback("half_ply", "bofangqi1", "share_gift_review", "20", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager.unregisterThemeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The URL comes from the "reward_url" entry of the bean's params; other view ids do
        // nothing here.
        if (v.getId() == R.id.show_reward_layout || v.getId() == R.id.show_reward_btn) {
            openRewardPage((Activity) context, shareBean.getParams().getString("reward_url"));
        }
    }

    @Override
    public void onThemeChange(boolean isNightMode) {
        // Skips the reload when views are not yet created or when the mode has not actually
        // changed, so repeated notifications do not rebuild the list.
        if (recyclerView != null && nightMode != isNightMode) {
            nightMode = isNightMode;
            loadShareImage(context, shareBean);
        }
    }

    private void showShareContent(Context context, ShareBean bean) {
        showContent();
        loadShareImage(context, bean);
    }

    /**
     * Each call rebuilds the whole channel list and adapter before the image is fetched; an empty
     * URL or a failed load hides the image frame, and a success goes to showShareImage.
     */
    private void loadShareImage(Context context, ShareBean bean) {
        setupShareList(context, bean);
        String imageUrl = bean.getBitmapUrl();

        if (!TextUtils.isEmpty(imageUrl)) {
            ShareImageModel.loadShareImage(context, imageUrl, new Callback() {
                @Override
                public void onFailed(String errorMsg) {
                    hideRewardFrame();
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    showShareImage(bitmap, bean);
                }
            });
        } else {
            hideRewardFrame();
        }
    }

    private void showShareImage(Bitmap bitmap, ShareBean bean) {
        // Guards the callback result for the case where the fragment is no longer attached when
        // the image arrives.
        if (!isAdded()) {
            DebugLogWrapper.log(TAG, "ShareFragment is not added ,so do not show image");
            return;
        }

        if (frameLayout != null && imageView != null) {
            frameLayout.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);

            Bundle extras = bean.getParams();
            // The reward entry appears only after an image has been shown and the params carry a
            // "reward_url".
            if (extras != null && extras.getString("reward_url") != null) {
                showRewardLayout();
            }
        }
    }

    private void setupShareList(final Context context, final ShareBean shareBean) {
        List<String> channels = getShareChannels(shareBean);
        // List.remove(Object) drops only the first "xlwb" entry.
        if (!this.showSina && channels.contains("xlwb")) {
            channels.remove("xlwb");
        }

        List<ShareItem> shareItems = buildShareItems(channels);
        Bundle extras = shareBean.getParams();
        ArrayList highlightPlatforms = extras != null ? extras.getStringArrayList("share_highlight_platforms") : null;

        ShareAdapter adapter = new ShareAdapter(context, shareItems, highlightPlatforms);
        // Landscape forces the night-style adapter, matching the bright icons chosen in
        // buildShareItems.
        adapter.setNightMode(this.fromLand || this.nightMode);
        adapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareItem item) {
                // The platform is stored before dispatch, so the result listener installed in
                // onCreate can tell which channel was chosen.
                String channel = item.getPlatform();
                ShareResultTransfer.getInstance().setSharePlatform(channel);
                dispatchShareItemClick(channel);
            }
        });

        // 设置布局管理器
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this.context);
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setAlignItems(4);
        flexboxLayoutManager.setJustifyContent(0);
        recyclerView.setLayoutManager(flexboxLayoutManager);

        // 根据屏幕方向设置不同的间距
        if (this.fromLand) {
            setupSingleRowLayout(numColumns);
        } else {
            setupFixedColumns(numColumns, shareItems.size());
        }

        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps the order of the channel list and silently skips channel names it does not recognise;
     * it runs again on every theme reload.
     */
    private List<ShareItem> buildShareItems(List<String> channels) {
        List<ShareItem> shareItems = new ArrayList<>();

        for (String channel : channels) {
            // Computed per channel from fields that do not change inside the loop, so every item
            // in one build gets the same style choice.
            boolean isBrightStyle = this.fromLand || this.nightMode;
            int style = ShareUtils.getShareLoginIcon(isBrightStyle, channel);
            switch (channel) {
                case "wechatpyq":
                    shareItems.add(new ShareItem("wechatpyq", R.string.sns_title_weixin_friendsquan, style));
                    break;
                case "wechat":
                    shareItems.add(new ShareItem("wechat", R.string.sns_title_weixin_friends, style));
                    break;
                case "qq":
                    shareItems.add(new ShareItem("qq", R.string.sns_title_qq, style));
                    break;
                case "qqsp":
                    shareItems.add(new ShareItem("qqsp", R.string.sns_title_qzone, style));
                    break;
                case "xlwb":
                    shareItems.add(new ShareItem("xlwb", R.string.sns_title_weibo, style));
                    break;
                case "paopao":
                    shareItems.add(new ShareItem("paopao", R.string.sns_title_paopao, style));
                    break;
                case "link":
                    shareItems.add(new ShareItem("link", R.string.sns_title_link, style));
                    break;
                case "zfb":
                    shareItems.add(new ShareItem("zfb", R.string.sns_title_zhifubao, style));
                    break;
                case "chatroom":
                    // This show pingback fires on each build, including the rebuilds triggered by
                    // theme changes.
                    ShareDeliver.sendShowPingback(ShareBizHelper.resolvePage(shareBean), "yiqikan_entrance", "0", "21", "", shareBean);
                    shareItems.add(new ShareItem("chatroom", R.string.share_chat_room, style));
                    break;
                case "poster":
                    shareItems.add(new ShareItem("poster", R.string.share_poster, style));
                    break;
                default:
                    break;
            }
        }

        // Called once per build, after all items are created.
        ShareBizHelper.share(shareBean, 0);
        return shareItems;
    }

    private List<String> getShareChannels(ShareBean shareBean) {
        return SharePlatformsHelper.getSharePlatforms(context, shareBean);
    }

    /**
     * Spacing is computed inside post() because getWidth() is 0 until the RecyclerView has been
     * laid out.
     */
    private void setupFixedColumns(final int columns, final int itemCount) {
        if(recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int recyclerViewWidth = recyclerView.getWidth();
                int itemSize = UiUtils.dip2px(context, 50.0F);
                int widthRemain;
                // With fewer items than columns, spacing is spread over the real items; e.g. 3
                // items with numColumns 5 give 3 columns.
                int actualColumns = Math.min(columns, itemCount);
                // With itemSize 150 px, itemPadding 30 and 5 columns on a 1080 px view,
                // widthRemain = 1080 - 900 = 180, and the spacing becomes (900 - 750) / 6 = 25
                // when no entry is shown.
                if (itemPadding != 0) {
                    widthRemain = recyclerViewWidth - ((itemSize + itemPadding) * actualColumns);
                } else {
                    widthRemain = 10;
                }
                int spacing = itemPadding != 0
                        ? calculateSpacing(recyclerViewWidth - widthRemain, actualColumns, 0)
                        : calculateSpacing(recyclerViewWidth, actualColumns, widthRemain);
                updateItemDecoration(spacing, UiUtils.dip2px(context, 24.0F), actualColumns);
                // widthRemain is split evenly as side padding: 90 px each side in the example
                // above, and 5 px each side in the default branch.
                recyclerView.setPadding(widthRemain / 2, 0, widthRemain / 2, 0);
            }
        });
    }

    private void setupSingleRowLayout(final int columns) {
        if(recyclerView == null) {
            return;
        }

        // A first decoration with 8dp spacing applies at once; the posted runnable replaces it
        // after layout with the computed spacing.
        updateItemDecoration(UiUtils.dip2px(context, 8.0F), UiUtils.dip2px(context, 24.0F), columns);

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The 10 here is converted from dp inside calculateSpacing.
                int widthRemain = 10;

                int spacing = calculateSpacing(recyclerView.getWidth(), columns, widthRemain);
                updateItemDecoration(spacing, UiUtils.dip2px(context, 24.0F), columns);
            }
        });
    }

    private void updateItemDecoration(int spacing, int verticalSpacing, int columnCount) {
        // Removing the first decoration before adding keeps repeated calls from stacking spacing,
        // because this class adds only one decoration at a time.
        int itemDecorationCount = recyclerView.getItemDecorationCount();
        if (itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(spacing, verticalSpacing, columnCount);
        recyclerView.addItemDecoration(itemDecoration);
    }

    // 平均分配剩余宽度作为条目间距，结果不大于0时使用默认20dp
    private int calculateSpacing(int recyclerViewWidth, int columns, int widthRemain) {
        int itemSize = UiUtils.dip2px(context, 50.0F);
        int availableWidth = recyclerViewWidth - UiUtils.dip2px(context, widthRemain);
        int totalItemWidth = itemSize * columns;

        // When the entry is shown, 22dp is reserved on top of the item widths, which shrinks the
        // spacing.
        if (ShareUtils.shouldShowEntry(shareBean, context)) {
            totalItemWidth += UiUtils.dip2px(context, 22.0F);
        }

        // Dividing by columns + 1 leaves a gap before, between and after items and avoids division
        // by zero when columns is 0; e.g. a 1080 px width, 10dp as 30 px and 5 items of 150 px
        // give (1050 - 750) / 6 = 50.
        int spacing = (availableWidth - totalItemWidth) / (columns + 1);
        return spacing <= 0 ? UiUtils.dip2px(context, 20.0F) : spacing;
    }

    /**
     * The bean may supply no item listener, in which case a click only records the platform.
     */
    private void dispatchShareItemClick(String channel) {
        if (shareItemClickListener != null) {
            shareItemClickListener.onShareItemClick(channel);
        }
    }
}
