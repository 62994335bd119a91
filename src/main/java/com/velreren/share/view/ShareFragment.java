/*
 * Shows a share panel with a horizontal list of platforms, a second list holding a report entry,
 * an optional image with a reward entry, or an error view when offline. newInstance and
 * newInstanceWithOptions pack the bean and flags into arguments. onAttach stores the context, and
 * onCreate reads the arguments and takes the bean's result and click listeners; onCreateView needs
 * all of these before it builds anything. Platform clicks record the chosen platform on the
 * ShareResultTransfer singleton and are forwarded to the bean's listener, so the fragment itself
 * starts no share. Theme changes update darkTheme and rebuild both lists and the image.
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
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.net.NetWorkTypeUtils;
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

import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.theme.IThemeChangeListener;
import org.velreren.context.theme.ThemeManager;

public class ShareFragment extends Fragment implements View.OnClickListener, IThemeChangeListener {

    public static final String TAG = "ShareFragment---->";
    public static final String KEY_BEAN = "bean";
    public static final String KEY_SHOW_SINA = "show_sina";
    public static final String KEY_SINGLE = "single";
    private View contentView;
    private View errorView;
    private FrameLayout frameLayout;
    private FrameLayout rewardLayout;
    private LinearLayout otherFunHintLayout;
    private ShareBean shareBean;
    private Context context;
    private RecyclerView horizontalRecycler;
    private RecyclerView extraRecycler;
    private ImageView imageView;
    /**
     * When false, "xlwb" is removed from the platform list before items are built.
     */
    private boolean showSina;
    /**
     * Picks icons and adapter night mode; set in onCreateView and updated by onThemeChange.
     */
    private boolean darkTheme = false;
    /**
     * When true, the hint and the extra report list are hidden.
     */
    private boolean single = false;
    /**
     * Set when the bean's action is 123; it forces the dark theme in onCreateView.
     */
    private boolean isSpecialAction = false;
    /**
     * Taken from the bean in onCreate; it may be null, so every use checks it first.
     */
    private ShareBean.IOnShareItemClickListener itemClickListener;

    private void notifyItemClick(String platform) {
        if (itemClickListener != null) {
            itemClickListener.onShareItemClick(platform);
        }
    }


    private List<String> getPlatforms(ShareBean shareBean) {
        return SharePlatformsHelper.getSharePlatforms(context, shareBean);
    }

    private void hideFrameLayout() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each known platform key to a ShareItem with its label and an icon picked for the
     * current theme. Unknown keys add nothing, so the output can be shorter than the input, and
     * items keep the input order.
     */
    private List<ShareItem> buildShareItems(List<String> platforms) {
        List<ShareItem> items = new ArrayList<>();
        for (String platform : platforms) {
            int loginIconResId = ShareUtils.getShareLoginIcon(darkTheme, platform);
            switch (platform) {
                case "wechat":
                    items.add(new ShareItem("wechat", R.string.sns_title_weixin_friends, loginIconResId));
                    break;
                case "wechatpyq":
                    items.add(new ShareItem("wechatpyq", R.string.sns_title_weixin_friendsquan, loginIconResId));
                    break;
                case "qq":
                    items.add(new ShareItem("qq", R.string.sns_title_qq, loginIconResId));
                    break;
                case "qqsp":
                    items.add(new ShareItem("qqsp", R.string.sns_title_qzone, loginIconResId));
                    break;
                case "xlwb":
                    items.add(new ShareItem("xlwb", R.string.sns_title_weibo, loginIconResId));
                    break;
                case "paopao":
                    items.add(new ShareItem("paopao", R.string.sns_title_paopao, loginIconResId));
                    break;
                case "poster":
                    items.add(new ShareItem("poster", R.string.share_poster, loginIconResId));
                    break;
                case "link":
                    items.add(new ShareItem("link", R.string.sns_title_link, loginIconResId));
                    break;
                case "zfb":
                    items.add(new ShareItem("zfb", R.string.sns_title_zhifubao, loginIconResId));
                    break;
                case "chatroom":
                    // The chatroom entry also sends a show pingback each time items are built, and
                    // that includes every rebuild driven by a theme change.
                    ShareDeliver.sendShowPingback(ShareBizHelper.resolvePage(shareBean), "yiqikan_entrance", "0", "21", "", shareBean);
                    items.add(new ShareItem("chatroom", R.string.share_chat_room, loginIconResId));
                default:
            }
        }
        // Called once per build, after the loop, however many items were made.
        ShareBizHelper.share(shareBean, 0);
        return items;
    }

    /**
     * Must run before any show or load method, since those use most of the views found here
     * without null checks. Clicks on the reward area, its button and the error view all go to
     * onClick.
     */
    private void initViews(View view) {
        contentView = view.findViewById(R.id.ll_share_content);
        errorView = view.findViewById(R.id.ll_share_error);
        frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
        horizontalRecycler = (RecyclerView) view.findViewById(R.id.share_horizontal_recycle);
        extraRecycler = (RecyclerView) view.findViewById(R.id.share_extra_recycle);
        imageView = (ImageView) view.findViewById(R.id.img);
        rewardLayout = (FrameLayout) view.findViewById(R.id.show_reward_layout);
        otherFunHintLayout = view.findViewById(R.id.other_fun_hint_layout);
        Button showRewardBtn = view.findViewById(R.id.show_reward_btn);

        rewardLayout.setOnClickListener(this);
        showRewardBtn.setOnClickListener(this);
        errorView.setOnClickListener(this);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    private void loadShareContent(Context context, final ShareBean shareBean) {
        setupRecyclers(context, shareBean);
        // The bean's tip text is used as the image URL; when it is empty, no image is requested
        // and the image area is hidden.
        String imageUrl = shareBean.getTipText();
        if (!TextUtils.isEmpty(imageUrl)) {
            // The callback can arrive after the fragment has left its activity, which showImage
            // checks with isAdded.
            ShareImageModel.loadShareImage(context, imageUrl, new Callback() {
                @Override
                public void onFailed(String errorMsg) {
                    hideFrameLayout();
                }

                @Override
                public void onSuccess(Bitmap bmp) {
                    showImage(bmp, shareBean);
                }
            });
        } else {
            hideFrameLayout();
        }
    }

    public static ShareFragment newInstance(ShareBean shareBean, boolean showSina) {
        return newInstanceWithOptions(shareBean,showSina,false);
    }

    /**
     * The bean and flags go into the arguments bundle, so they are restored with the fragment and
     * read back in onCreate.
     */
    public static ShareFragment newInstanceWithOptions(ShareBean shareBean, boolean showSina, boolean single) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_BEAN, shareBean);
        args.putBoolean(KEY_SHOW_SINA, showSina);
        args.putBoolean(KEY_SINGLE, single);
        ShareFragment f = new ShareFragment();
        f.setArguments(args);
        return f;
    }


    private void showShareLayout() {
        // Single mode keeps only the platform list, hiding the hint and the report list.
        if(single){
            otherFunHintLayout.setVisibility(View.GONE);
            extraRecycler.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showAndLoad(Context context, ShareBean shareBean) {
        showShareLayout();
        loadShareContent(context, shareBean);
    }

    private void showImage(Bitmap bmp, ShareBean shareBean) {
        // Guards the asynchronous image result, so a detached fragment ignores it.
        if (!isAdded()) {
            DebugLogWrapper.log(TAG, "ShareFragment is not added ,so do not show image");
            return;
        }
        if (frameLayout != null && this.imageView != null) {
            frameLayout.setVisibility(View.VISIBLE);
            this.imageView.setImageBitmap(bmp);
            Bundle args = shareBean.getParams();
            // The reward entry appears only with a loaded image and a non-null "reward_url" param.
            if(args != null && args.getString("reward_url")!=null){
                showRewardLayout();
            }
        }
    }

    private void showError() {
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void setupRecyclers(Context context, final ShareBean shareBean) {
        List<String> platforms = getPlatforms(shareBean);
        // Changes the list returned by SharePlatformsHelper in place.
        if (!showSina) {
            platforms.remove("xlwb");
        }
        List<ShareItem> items = buildShareItems(platforms);
        Bundle args = shareBean.getParams();
        ArrayList<String> highlightPlatforms = null;
        if(args != null) {
            // Optional list of platform keys handed to the adapter; it stays null when the bean
            // has no params.
            highlightPlatforms = args.getStringArrayList("share_highlight_platforms");
        }
        ShareAdapter adapter = new ShareAdapter(context, items, highlightPlatforms);
        adapter.setNightMode(darkTheme);
        horizontalRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Decoration is added only once, so rebuilding on a theme change does not stack the
        // spacing.
        if (horizontalRecycler.getItemDecorationCount() == 0) {
            horizontalRecycler.addItemDecoration(new SpacingItemDecoration());
        }
        horizontalRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareItem shareItem) {
                final String platform = shareItem.getPlatform();
                // The chosen platform is stored on the ShareResultTransfer singleton before the
                // bean's listener is told.
                ShareResultTransfer.getInstance().setSharePlatform(platform);
                notifyItemClick(platform);
            }
        });

        List<ShareItem> extraItems = new ArrayList<>();
        // The extra list holds exactly this one report item, with its icon chosen by theme.
        extraItems.add(new ShareItem("report", R.string.sns_title_report, darkTheme ? R.drawable.share_report_dark : R.drawable.share_report, false));
        ShareAdapter extraAdapter = new ShareAdapter(context, extraItems);
        extraAdapter.setNightMode(darkTheme);
        extraRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        if (extraRecycler.getItemDecorationCount() == 0) {
            extraRecycler.addItemDecoration(new SpacingItemDecoration());
        }
        extraRecycler.setAdapter(extraAdapter);
        extraAdapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareItem shareItem) {
                final String platform = shareItem.getPlatform();
                if (itemClickListener != null) {
                    itemClickListener.onShareItemClick(platform);
                }
                // Unlike platform clicks, this does not set the platform on ShareResultTransfer.
                // The report item also goes through ShareUtils.ensureLoginAndShare with the
                // fragment's own bean.
                if (platform.equals("report")) {
                    ShareUtils.ensureLoginAndShare(context, ShareFragment.this.shareBean);
                }
            }
        });

    }

    private void showRewardLayout() {
        if (rewardLayout != null) {
            rewardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the URL in a share web view titled with the reward string and tagged with this class
     * name followed by ",ShareFragment", then sends a pingback.
     */
    public void openRewardPage(Activity context,String url) {
        ShareUtils.openShareWebview(context, url,
                context.getResources().getString(R.string.share_get_reward_h5_title),
                ShareFragment.class.getName() + "," + "ShareFragment");
        ShareDeliver.sendPingback("half_ply", "bofangqi1", "share_gift_review", "20", "");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView, onClick and theme changes; onAttach runs before onCreate and
        // onCreateView, so it is set by then.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.show_reward_layout || id == R.id.show_reward_btn) {
            // Assumes the attached context is an Activity and that the bean has params. The error
            // view also calls onClick but matches neither id, so its clicks do nothing here.
            openRewardPage((Activity) context,shareBean.getParams().getString("reward_url"));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments nothing is read and the fragment is not registered for theme changes.
        if (args == null) {
            return;
        }
        shareBean = args.getParcelable(KEY_BEAN);
        showSina = args.getBoolean(KEY_SHOW_SINA);
        single = args.getBoolean(KEY_SINGLE);
        if (shareBean != null) {
            ShareResultTransfer.getInstance().setShareResultListener(shareBean.getResultListener());
            itemClickListener = shareBean.getShareItemClickListener();
            // Read here, before onCreateView, so that it can force the dark theme there.
            isSpecialAction = (shareBean.getAction() == 123);
        }
        // Sent even when the arguments held no bean.
        ShareDeliver.sendShareShowPingback(shareBean);
        ThemeManager.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_fragment_layout, container, false);
        // The theme is decided before views and lists are built because item icons and adapters
        // read it.
        darkTheme = ShareUtils.isDarkTheme(shareBean) || isSpecialAction;
        initViews(view);
        // When offline, only the error view is shown and no list or image is loaded; the report
        // pingback is sent only on the online path.
        if (!NetWorkTypeUtils.isNetworkConnected(context)) {
            showError();
        } else {
            showAndLoad(context, shareBean);
            PingbackSimplified.obtain().setBlock("share_report").setType("21").send();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        ThemeManager.unregister(this);
    }

    @Override
    public void onThemeChange(boolean isDark) {
        darkTheme = isDark;
        // The recyclers are non-null only after initViews, so a theme change before onCreateView
        // updates just the flag. Otherwise both lists and the image are rebuilt with the new
        // theme.
        if(extraRecycler != null && horizontalRecycler != null) {
            loadShareContent(context,shareBean);
        }
    }
}
