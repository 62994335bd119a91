package com.velreren.youxi.business.guide.newuser;

import android.widget.ImageView;

import com.velreren.youxi.R;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * 查看图片：标题取自 extra "navTitle"，图片取自 extra "picResId"（drawable 资源 id）
 */
public class SeePicActivity extends BaseActivity {

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_see_pic;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        CommonTitleBar titleBar = findViewById(R.id.tb_see_pic);
        titleBar.setCenterText(getIntent().getStringExtra("navTitle"));
        TitleBarUtils.initTitleBar(titleBar, this);
        int picResId = getIntent().getIntExtra("picResId", 0);
        if (picResId != 0) {
            ImageLoaderUtils.showResourceImage(picResId, (ImageView) findViewById(R.id.iv_see_pic));
        }
    }
}
