/*
 * Centred popup that offers a bind action or cancel. Each button first stores the current time
 * under GuideCommonTimeKey in the GuideCommonMain prefs, then closes the popup and marks the guide
 * as used. Cancel also notifies the listener, and the bind button launches WeiXin authorization
 * with the held activity and its class.
 */
package com.velreren.youxi.common.ui.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.common.R;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.guide.GuidePrefs;
import com.velreren.youxi.common.ui.listener.OnWechatPopClickListener;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.weixinauth.WeiXinAuthHelper;

import java.lang.ref.WeakReference;

public class CommonBindWeChatPopUp extends CenterPopupView {

    private WeakReference<BaseActivity> activityRef;
    private OnWechatPopClickListener clickListener;

    /**
     * 公共绑定微信页面
     */
    public CommonBindWeChatPopUp(@NonNull Context context, @NonNull BaseActivity activity,
                                 @NonNull OnWechatPopClickListener listener) {
        super(context);
        activityRef = new WeakReference<>(activity);
        clickListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.com_bind_wechat_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        //取消
        findViewById(R.id.btn_com_pop_wechat_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录当前时间
                GuidePrefs.setTime(AppManager.getInstance().getContext(), CommonUtils.currentMillis(),
                        "GuideCommonMain", "GuideCommonTimeKey");

                // Closing and marking happen before onCancelClick, so the listener runs after the
                // guide is already recorded as used.
                dismissAndMarkGuideShown();
                clickListener.onCancelClick();
            }
        });

        //去绑定
        findViewById(R.id.btn_com_pop_wechat_gobind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录当前时间
                GuidePrefs.setTime(AppManager.getInstance().getContext(), CommonUtils.currentMillis(),
                        "GuideCommonMain", "GuideCommonTimeKey");

                if (null != activityRef) {
                    // The authorization flow starts before the popup closes, and this path does
                    // not call the listener.
                    WeiXinAuthHelper.launchWeiXinAuthSecondary(activityRef.get(), activityRef.get().getClass());
                }
                dismissAndMarkGuideShown();
            }
        });

    }

    /**
     * Shared by both buttons, so either choice sets the GuideCommonUsedKey flag to true in
     * GuideCommonMain right after dismissing.
     */
    private void dismissAndMarkGuideShown() {
        dismiss();
        //标记引导已显示
        GuidePrefs.setUsed(AppManager.getInstance().getContext(), Boolean.TRUE,
                "GuideCommonMain", "GuideCommonUsedKey");
    }


}
