package com.velreren.youxi.business.main.notice.detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.photo.ui.ShowBigImageActivity;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.ui.flowlayout.TagFlowLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class NoticeDetailActivity extends BaseActivity<INoticeDetailView, NoticeDetailPresenter> implements
        INoticeDetailView {
    @BindView(R.id.tb_notice_detail)
    CommonTitleBar mTb;
    @BindView(R.id.tv_notice_detail_title)
    TextView mTvTitle;
    @BindView(R.id.iv_notice_detail)
    ImageView mIvContent;
    @BindView(R.id.tv_notice_detail_content)
    TextView mTvContent;
    @BindView(R.id.fl_read_people)
    TagFlowLayout mTfGroupPeople;
    @BindView(R.id.tv_read)
    TextView mTvRead;
    private String mTitle;
    private String mContent;
    private String mPic;
    private String mMsgId;
    private Intent mIntent;

    @Override
    protected NoticeDetailPresenter createPresenter() {
        return new NoticeDetailPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public void init() {
        mIntent = getIntent();
        mTitle = mIntent.getStringExtra("title");
        mContent = mIntent.getStringExtra("content");
        mPic = mIntent.getStringExtra("picUrl");
        mMsgId = mIntent.getStringExtra("msgId");
    }

    @Override
    public void initData() {
        mPresenter.loadNoticeDetail(mMsgId);
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
        if (!CommonUtils.isNullOrEmpty(mPic)) {
            mIvContent.setOnClickListener(v -> {
                Intent intent = new Intent(this, ShowBigImageActivity.class);
                intent.putExtra("url", mPic);
                startActivity(intent);
            });
        }
    }

    @Override
    public void initView() {
        mTvTitle.setText(mTitle);
        if (CommonUtils.isNullOrEmpty(mPic)) {
            mIvContent.setVisibility(View.GONE);
        } else {
            ImageLoaderUtils.displayImageOrFile(mPic, mIvContent);
        }
        if (CommonUtils.isNullOrEmpty(mContent)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setText(mContent);
        }
    }

    @Override
    public TagFlowLayout getFlowLayout() {
        return mTfGroupPeople;
    }

    @Override
    public TextView getRead() {
        return mTvRead;
    }

}
