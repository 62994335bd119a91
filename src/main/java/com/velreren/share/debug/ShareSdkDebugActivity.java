/*
 * Drives a manual share test. onCreate inflates the layout and initView binds the widgets; onClick
 * then routes the share button to shareSelected and the blockNotRpage box to ShareUtils.
 * shareSelected turns the checked platform boxes into a list of platform keys and hands it,
 * together with the show-paopao box, to the share method for the first checked content-type radio
 * button. Each share method fills a ShareParams.Builder with fixed sample content and a result
 * listener that toasts the outcome, then opens the panel through ShareModule.showSharePanel. A
 * non-empty platform list is passed as the panel order, and the show-paopao choice applies only
 * when that list is empty.
 */
package com.velreren.share.debug;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.velreren.share.R;
import com.velreren.share.ShareConfig;
import com.velreren.share.ShareModule;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.helper.ShareUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.Toasts;
import org.velreren.share.bean.ShareParams;

/**
 * Manual test screen. The checkboxes pick the target platforms, the radio buttons pick the content
 * type, and the share button sends it all through ShareModule.showSharePanel. The blockNotRpage box reads
 * and writes a setting stored by ShareUtils.
 */
public class ShareSdkDebugActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tag for every DebugLog call here; the two prefixes start each result log line and each
     * result toast.
     */
    private static final String LOG_TAG = "ShareComponetSdkDebugAc";
    private static final String RESULT_LOG_PREFIX = "share result s=";
    private static final String CALLBACK_TOAST_PREFIX = "收到的回调是";
    /**
     * Content-type choices; shareSelected tests them in the order video, image, webpage, gif,
     * text, mini app and uses the first checked one.
     */
    private RadioButton videoRadio;
    private RadioButton webpageRadio;
    private RadioButton imageRadio;
    private RadioButton gifRadio;
    private RadioButton textRadio;
    private RadioButton miniAppRadio;
    /**
     * Platform choices; each checked box adds one platform key such as "wechat_pyq" or "qqzone".
     */
    private CheckBox wechatCheck;
    private CheckBox sinaCheck;
    private CheckBox wechatPyqCheck;
    private CheckBox qqCheck;
    private CheckBox qqZoneCheck;
    private CheckBox paopaoCheck;
    /**
     * showPaoPaoCheck only has an effect when no platform box is checked; blockNotRpageCheck only
     * reads and writes the ShareUtils setting and is not passed to any share.
     */
    private CheckBox showPaoPaoCheck;
    private CheckBox blockNotRpageCheck;
    private TextView shareButton;

    private void shareSelected() {
        // Keys are added in a fixed order, not the order the boxes were ticked, so checking qq and
        // then wechat still yields [wechat, qq].
        List<String> assignPlatforms = new ArrayList<>();
        if (wechatCheck.isChecked()) {
            assignPlatforms.add("wechat");
        }
        if (wechatPyqCheck.isChecked()) {
            assignPlatforms.add("wechat_pyq");
        }
        if (qqCheck.isChecked()) {
            assignPlatforms.add("qq");
        }
        if (qqZoneCheck.isChecked()) {
            assignPlatforms.add("qqzone");
        }
        if (sinaCheck.isChecked()) {
            assignPlatforms.add("sina");
        }
        if (paopaoCheck.isChecked()) {
            assignPlatforms.add("paopao");
        }
        DebugLog.log(LOG_TAG, "platform=" + assignPlatforms);
        boolean showPaoPao = showPaoPaoCheck.isChecked();
        // If no radio button is checked, nothing is shared, although the platform list was still
        // built and logged.
        if (videoRadio.isChecked()) {
            shareVideo(assignPlatforms, showPaoPao);
        } else if (imageRadio.isChecked()) {
            shareImage(assignPlatforms, showPaoPao);
        } else if (webpageRadio.isChecked()) {
            shareWebpage(assignPlatforms, showPaoPao);
        } else if (gifRadio.isChecked()) {
            shareGif(assignPlatforms, showPaoPao);
        } else if (textRadio.isChecked()) {
            shareText(assignPlatforms, showPaoPao);
        }  else if (miniAppRadio.isChecked()) {
            shareMiniApp(assignPlatforms, showPaoPao);
        }
    }

    /**
     * Builds a ShareConfig from fixed values and hands it to the ShareDelegate singleton.
     * shareVideoToPlatform calls this before every share, so init runs again on each such call.
     */
    private void initShareSdk() {
        ShareConfig shareConfig = new ShareConfig.Builder()
                .setShareTitle("QQ_APP_ID_PLACEHOLDER")
                .setShareContent("WECHAT_APP_ID_PLACEHOLDER")
                .setShareImage("WEIBO_APP_KEY_PLACEHOLDER")
                .setShareLink(com.velreren.share.wrapper.config.ShareConfig.weiboRedirectUrl)
                .setShareChannels("zfb,qq")
                .setShareSubtitle("")
                .build();
        ShareDelegate.getInstance().init(shareConfig);
    }

    /**
     * Shares a GIF by image URL only, with no page URL, under share type "gif".
     */
    private void shareGif(List<String> assignPlatforms, boolean showPaoPao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的动图");
        builder.description("分享的动图内容");
        builder.imgUrl("http://pic.example/image/cover_284_160.jpg");
        builder.shareType("gif");
        // Each result is logged and then toasted as the prefix followed by platform and s1, joined
        // with no separator.
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String s1) {
                DebugLog.logMessages(LOG_TAG, RESULT_LOG_PREFIX + platform, "s1=" + s1);
                Toasts.createToastWithDuration(ShareSdkDebugActivity.this, CALLBACK_TOAST_PREFIX + platform + s1, Toast.LENGTH_SHORT).show();
            }
        });
        // An explicit platform list wins. With wechat and qq checked plus show-paopao, the panel
        // gets the order [wechat, qq] and showPaopao is never set; show-paopao turns on only when
        // no platform is checked.
        if (assignPlatforms.size() > 0) {
            // toArray given an array of exactly the list's size fills and returns that same array.
            builder.orderPlatfroms(assignPlatforms.toArray(new String[assignPlatforms.size()]));
        } else {
            if (showPaoPao) {
                builder.showPaopao(true);
            }
        }

        ShareModule.showSharePanel(this, builder.build());
    }


    /**
     * Same flow as shareGif but with share type "image"; the image again comes from a URL.
     */
    private void shareImage(List<String> assignPlatforms, boolean showPaoPao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的图片");
        builder.description("分享的图片内容");
        builder.imgUrl("http://pic.example/image/cover_284_160.jpg");
        builder.shareType("image");
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String s1) {
                DebugLog.logMessages(LOG_TAG, RESULT_LOG_PREFIX + platform, "s1=" + s1);
                Toasts.createToastWithDuration(ShareSdkDebugActivity.this, CALLBACK_TOAST_PREFIX + platform + s1, Toast.LENGTH_SHORT).show();
            }
        });
        if (assignPlatforms.size() > 0) {
            builder.orderPlatfroms(assignPlatforms.toArray(new String[assignPlatforms.size()]));
        } else {
            if (showPaoPao) {
                builder.showPaopao(true);
            }
        }
        builder.build();
        ShareModule.showSharePanel(this, builder.build());
    }

    /**
     * Variant that shares the raw PNG bytes of the share_login_qq drawable through imageDatas
     * instead of an image URL.
     */
    private void shareLoginQqImage(List<String> assignPlatforms, boolean showPaoPao) {
        // PNG is lossless, so Android ignores the quality value of 100 passed to compress below.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_login_qq);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩位图
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的图片");
        builder.description("分享的图片内容");
        // The whole compressed stream is copied into the builder as one byte array.
        builder.imageDatas(baos.toByteArray());
        builder.shareType("image");
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String s1) {
                DebugLog.logMessages(LOG_TAG, RESULT_LOG_PREFIX + platform, "s1=" + s1);
                Toasts.createToastWithDuration(ShareSdkDebugActivity.this, CALLBACK_TOAST_PREFIX + platform + s1, Toast.LENGTH_SHORT).show();
            }
        });
        if (assignPlatforms.size() > 0) {
            builder.orderPlatfroms(assignPlatforms.toArray(new String[assignPlatforms.size()]));
        } else {
            if (showPaoPao) {
                builder.showPaopao(true);
            }
        }
        builder.build();
        ShareModule.showSharePanel(this, builder.build());
    }

    /**
     * Mini-app share: the Bundle carries the page path and cover image under the keys
     * "mini_app_path" and "mini_app_img_url", next to the usual title, image URL and web URL.
     */
    private void shareMiniApp(List<String> assignPlatforms, boolean showPaoPao) {
        Bundle miniAppBundle = new Bundle();
        miniAppBundle.putString("mini_app_path","pages/video/video?qipuId=11298454000&aid=212447801&vfm=m_392_jxf");
        miniAppBundle.putString("mini_app_img_url","http://pic.example/image/mini_app_cover.jpg");
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的标题");
        builder.description("分享的内容");
        builder.imgUrl("http://pic.example/common/logo.png");
        builder.url("http://www.baidu.com");
        builder.shareType("mini_app");
        builder.miniAppBundle(miniAppBundle);
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String s1) {
                // Unlike the other share methods, this result listener only toasts and writes no
                // log.
                Toasts.createToastWithDuration(ShareSdkDebugActivity.this, CALLBACK_TOAST_PREFIX + platform + s1, Toast.LENGTH_SHORT).show();
            }
        });
        // Only a tap on the "paopao" entry reacts; taps on other platforms are ignored here.
        builder.shareItemClickListener(new ShareParams.IOnShareItemClickListener() {
            @Override
            public void onShareItemClick(String platform) {
                if ("paopao".equals(platform)) {
                    Toasts.createToastWithDuration(ShareSdkDebugActivity.this, "点击了泡泡", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (assignPlatforms.size() > 0) {
            builder.orderPlatfroms(assignPlatforms.toArray(new String[assignPlatforms.size()]));
        } else {
            if (showPaoPao) {
                builder.showPaopao(true);
            }
        }
        ShareModule.showSharePanel(this, builder.build());
    }

    /**
     * Text share sets only a title, with no description, image or URL.
     */
    private void shareText(List<String> assignPlatforms, boolean showPaoPao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的文本");
        builder.shareType("text");
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String s1) {
                DebugLog.logMessages(LOG_TAG, RESULT_LOG_PREFIX + platform, "s1=" + s1);
                Toasts.createToastWithDuration(ShareSdkDebugActivity.this, CALLBACK_TOAST_PREFIX + platform + s1, Toast.LENGTH_SHORT).show();
            }
        });
        if (assignPlatforms.size() > 0) {
            builder.orderPlatfroms(assignPlatforms.toArray(new String[assignPlatforms.size()]));
        } else {
            if (showPaoPao) {
                builder.showPaopao(true);
            }
        }
        builder.build();
        ShareModule.showSharePanel(this, builder.build());
    }

    /**
     * Video share with a web page URL. Besides the result listener, it adds an item-click listener
     * that logs each platform tap.
     */
    private void shareVideo(List<String> assignPlatforms, boolean showPaoPao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的视频");
        builder.description("分享的视频内容");
        builder.imgUrl("http://pic.example/image/cover_284_160.jpg");
        builder.url("http://video.example/v_sample.html?key=SHARE_KEY_PLACEHOLDER&msrc=3_31_56&aid=212447801&tvid=11298454000&cid=2&identifier=weixinv1&ftype=27&subtype=1&vip_pc=0&vip_tpc=1&isrd=1");
        builder.shareType("video");
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String s1) {
                DebugLog.logMessages(LOG_TAG, RESULT_LOG_PREFIX + platform, "s1=" + s1);
                Toasts.createToastWithDuration(ShareSdkDebugActivity.this, CALLBACK_TOAST_PREFIX + platform + s1, Toast.LENGTH_SHORT).show();
            }
        });
        builder.shareItemClickListener(new ShareParams.IOnShareItemClickListener() {
            @Override
            public void onShareItemClick(String s) {
                // A switch on a String calls hashCode on it, so a null key would throw
                // NullPointerException. Known keys get short log names, e.g. "wechat_pyq" logs
                // "platform=wxpyq", and any other key is logged as given.
                switch (s) {
                    case "wechat": {
                        DebugLog.log(LOG_TAG, "platform=wx");
                        break;
                    }
                    case "wechat_pyq": {
                        DebugLog.log(LOG_TAG, "platform=wxpyq");
                        break;
                    }
                    case "sina": {
                        DebugLog.log(LOG_TAG, "platform=sina");
                        break;
                    }
                    case "qq": {
                        DebugLog.log(LOG_TAG, "platform=qq");
                        break;
                    }
                    case "qqzone": {
                        DebugLog.log(LOG_TAG, "platform=qqzone");
                        break;
                    }
                    default:
                        DebugLog.log(LOG_TAG, "platform=" + s);
                        break;
                }
            }
        });
        if (assignPlatforms.size() > 0) {
            builder.orderPlatfroms(assignPlatforms.toArray(new String[assignPlatforms.size()]));
        } else {
            if (showPaoPao) {
                builder.showPaopao(true);
            }
        }

        ShareModule.showSharePanel(this, builder.build());
    }

    /**
     * Web page share: title, description, logo image URL and target URL under share type
     * "webpage".
     */
    private void shareWebpage(List<String> assignPlatforms, boolean showPaoPao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的网页");
        builder.description("分享的网页内容");
        builder.imgUrl("http://pic.example/common/logo.png");
        builder.url("http://www.baidu.com");
        builder.shareType("webpage");
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String s1) {
                DebugLog.logMessages(LOG_TAG, RESULT_LOG_PREFIX + platform, "s1=" + s1);
                Toasts.createToastWithDuration(ShareSdkDebugActivity.this, CALLBACK_TOAST_PREFIX + platform + s1, Toast.LENGTH_SHORT).show();
            }
        });
        if (assignPlatforms.size() > 0) {
            builder.orderPlatfroms(assignPlatforms.toArray(new String[assignPlatforms.size()]));
        } else {
            if (showPaoPao) {
                builder.showPaopao(true);
            }
        }
        builder.build();
        ShareModule.showSharePanel(this, builder.build());
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout. Only the
     * share button and the blockNotRpage box get click listeners; the other boxes and radio
     * buttons are read when the share button is pressed.
     */
    private void initView() {
        videoRadio = (RadioButton) findViewById(R.id.share_type_video);
        gifRadio = (RadioButton) findViewById(R.id.share_type_gif);
        imageRadio = (RadioButton) findViewById(R.id.share_type_img);
        webpageRadio = (RadioButton) findViewById(R.id.share_type_webpage);
        miniAppRadio = (RadioButton) findViewById(R.id.share_type_mini_app);
        textRadio = (RadioButton) findViewById(R.id.share_type_text);
        shareButton = (TextView) findViewById(R.id.share);

        wechatCheck = (CheckBox) findViewById(R.id.wx);
        wechatPyqCheck = (CheckBox) findViewById(R.id.wxpyq);
        qqCheck = (CheckBox) findViewById(R.id.qq);
        qqZoneCheck = (CheckBox) findViewById(R.id.qqzone);
        sinaCheck = (CheckBox) findViewById(R.id.wb);
        paopaoCheck = (CheckBox) findViewById(R.id.paopao);

        showPaoPaoCheck = (CheckBox) findViewById(R.id.showPaoPao);
        blockNotRpageCheck = (CheckBox) findViewById(R.id.blockNotRpage);

        shareButton.setOnClickListener(this);
        // Restores the stored value; setChecked does not fire the click listener, so restoring it
        // does not write the setting back.
        blockNotRpageCheck.setChecked(ShareUtils.isRpageBlocked(this));
        blockNotRpageCheck.setOnClickListener(this);
    }

    /**
     * Shares straight to one named platform through platfrom instead of an order list, after
     * initShareSdk has passed the delegate its config again.
     */
    private void shareVideoToPlatform(String platformName) {
        initShareSdk();
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的视频");
        builder.description("分享的视频内容");
        builder.imgUrl("http://pic.example/image/cover_284_160.jpg");
        builder.url("http://video.example/v_sample.html?key=SHARE_KEY_PLACEHOLDER&msrc=3_31_56&aid=212447801&tvid=11298454000&cid=2&identifier=weixinv1&ftype=27&subtype=1&vip_pc=0&vip_tpc=1&isrd=1");
        builder.shareType("video");
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String s1) {
                DebugLog.logMessages(LOG_TAG, RESULT_LOG_PREFIX + platform, "s1=" + s1);
                Toasts.createToastWithDuration(ShareSdkDebugActivity.this, CALLBACK_TOAST_PREFIX + platform + s1, Toast.LENGTH_SHORT).show();
            }
        });
        builder.platfrom(platformName);
        ShareModule.showSharePanel(this, builder.build());
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; clicks from any other view do nothing.
        int id = view.getId();
        if (id == R.id.share) {
            shareSelected();
        } else if (id == R.id.blockNotRpage) {
            // A CheckBox has already toggled when its click listener runs, so isChecked gives the
            // new state to store.
            ShareUtils.setBlockNotRpage(this, blockNotRpageCheck.isChecked());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, or every findViewById there returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_for_share_sdk);
        initView();
    }
}
