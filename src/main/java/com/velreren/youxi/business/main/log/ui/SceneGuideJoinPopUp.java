package com.velreren.youxi.business.main.log.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.main.log.GuideSceneHelper;
import com.velreren.youxi.common.app.AppManager;

/**
 * @Description 场景微课教程-重要悬浮提示文字
 */
public class SceneGuideJoinPopUp extends AttachPopupView {
    public SceneGuideJoinPopUp(@NonNull Context context) {
        super(context);
    }

    /**
     * 引导弹窗相对锚点的纵向偏移（dp）
     */
    public static final int GUIDE_OFFSET_Y = -49;

    @Override
    protected void onDismiss() {
        // Marks the scene guide as joined whenever onDismiss() runs. After that shouldShowGuide returns
        // false and the join guide is no longer offered.
        super.onDismiss();
        //更新已经进入过"场景化微课引导"的群的flag
        GuideSceneHelper.setGuideSceneJoined(AppManager.getInstance().getContext(), true);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A tap anywhere on the guide area dismisses it; onDismiss() records the joined flag.
        findViewById(R.id.rl_scene_guide_join)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.scene_guide_join;
    }
}
