/*
 * Shows one card-return sheet's date, shooting content and card-pickup place, all taken from
 * launch extras, and offers modify and delete actions. init reads the extras and builds the
 * display date, initView writes the labels, and initData registers with EventBus so that a posted
 * ContentPlaceHolder refreshes content and place; onDestroy unregisters. The delete dialog opens
 * only when both card counts from the extras are zero, and then a DeleteCardPopup receives the
 * sheet id, the presenter and the parsed date.
 */
package com.velreren.dit.card.rev.detail;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velreren.dit.R;
import com.velreren.dit.card.rev.detail.modify.CardDetailModifyActivity;
import com.velreren.dit.card.rev.detail.ui.DeleteCardPopup;
import com.velreren.dit.event.ContentPlaceHolder;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.calendar.util.CalendarDateUtils;
import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.date.DateHelper;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PageViewPingBack(rpage = "ns")
@StayingTimePingBack(rpage = "ns")
public class CardRevDetailActivity extends BaseActivity<IRevCardDetailView, CardRevDetailPresenter> implements IRevCardDetailView {

    private final String TAG = CardRevDetailActivity.class.getSimpleName();
    @BindView(R.id.tb_card_rev_detail)
    CommonTitleBar mTb;
    @BindView(R.id.tv_card_rev_detail_date)
    TextView mTvDate;
    @BindView(R.id.tv_card_rev_detail_content)
    TextView mTvContent;
    @BindView(R.id.tv_card_rev_detail_place)
    TextView mTvPlace;
    @BindView(R.id.tv_card_rev_detail_modify)
    TextView mTvModify;
    @BindView(R.id.tv_card_rev_detail_delete)
    TextView mTvDelete;

    /**
     * mShootDate stays the raw extra; mDisplayShootDate is its formatted form and mDateBean holds
     * its parsed parts.
     */
    private String mShootDate = null;
    private long mShootSheetId;
    private String mShootContent;
    private String mReceiveCardPlace;
    private String mDisplayShootDate;
    private int mWillRevCardNum;
    private int mReceivedCardNum;
    private boolean mIsToday;
    private DateBean mDateBean;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_card_rev_detail;
    }

    @Override
    protected CardRevDetailPresenter createPresenter() {
        return new CardRevDetailPresenter(this);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        mShootDate = intent.getStringExtra("originalShootDate");
        mShootContent = intent.getStringExtra("shootContent");
        mReceiveCardPlace = intent.getStringExtra("receiveCardPlace");
        // The default is mShootSheetId itself, which is still 0 at this point, so a missing extra
        // leaves the id at 0.
        mShootSheetId = intent.getLongExtra("shootSheetId", mShootSheetId);
        // Missing counts default to 0, which delete treats as nothing outstanding.
        mWillRevCardNum = intent.getIntExtra("willRevCardNum", 0);
        mReceivedCardNum = intent.getIntExtra("receivedCardNum", 0);

        if (mShootDate != null) {
            // If parsing returns null, mDisplayShootDate keeps the bare pattern text; if
            // mShootDate is null, it stays null and the date label shows empty.
            mDateBean = CalendarDateUtils.parseDate(mShootDate);
            mDisplayShootDate = "%s年%s月%s日";
            if (mDateBean != null) {
                // Each %s takes the DateBean part as returned, in year, month, day order, so no
                // padding is added here.
                mDisplayShootDate = String.format(mDisplayShootDate, mDateBean.getYear(), mDateBean.getMonth(), mDateBean.getDay());
            }
        }
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, CardRevDetailActivity.this);
    }

    @Override
    public void initView() {
        mTvDate.setText(mDisplayShootDate);
        mTvContent.setText(mShootContent);
        mTvPlace.setText(mReceiveCardPlace);

        displayBtnAvailable();
    }

    /**
     * Called at the end of initView, after the three labels are set.
     */
    private void displayBtnAvailable() {
        // 拍摄日期为今天时做标记
        String today = DateHelper.getTodayString();
        // This is a plain string comparison, so it only matches when DateHelper.getTodayString() and the
        // extra use the same date format. mIsToday is only ever set to true.
        if (today != null && mShootDate != null && today.equalsIgnoreCase(mShootDate)) {
            mIsToday = true;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        com.wuhenzhizao.titlebar.utils.KeyboardConflictCompat.assistWindow(getWindow());
    }

    @OnClick({R.id.tv_card_rev_detail_modify, R.id.tv_card_rev_detail_delete})
    void onClick(View v) {
        // This check runs on top of the debouncing listener that the binding class installs.
        if (isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_card_rev_detail_delete) {
            delete();
        } else if (id == R.id.tv_card_rev_detail_modify) {
            Intent intent = new Intent(this, CardDetailModifyActivity.class);
            intent.putExtra("shootSheetId", mShootSheetId);
            // The modify screen receives the formatted date, not the raw originalShootDate extra.
            intent.putExtra("displayShootDate", mDisplayShootDate);
            intent.putExtra("shootContent", mShootContent);
            intent.putExtra("receiveCardPlace", mReceiveCardPlace);
            jumpToActivity(intent);
        }
    }

    private void delete() {
        //有已交回卡或未交回卡时不可删除
        if (mReceivedCardNum != 0 || mWillRevCardNum != 0) {
            ToastUtils.showResourceTipWithState(this, R.string.send_card_dont_delete, false);
            return;
        }
        //已交回媒介 和 未交回媒介数均为0时可以删除发卡单
        showDlg();
    }

    private void showDlg() {
        // The popup is given the sheet id, this activity, the presenter and the parsed date, which
        // is null if no date was passed or parsing failed.
        DeleteCardPopup deleteCardPopup = new DeleteCardPopup(this, mShootSheetId, this, mPresenter, mDateBean);
        new com.lxj.xpopup.XPopup.Builder(this).asCustom(deleteCardPopup).show();
    }

    /**
     * Delivery on the MAIN thread is needed because the handler sets TextView text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyRevCardDetailEvent(ContentPlaceHolder holder) {
        if (holder == null) {
            return;
        }
        // Events with empty data are ignored, and the current content and place stay as they are.
        if (CommonUtils.isNullOrEmpty(holder.data)) {
            return;
        }

        // The fields are updated as well, so a later tap on modify passes the edited values on.
        mShootContent = holder.getContent();
        mReceiveCardPlace = holder.getPlace();
        mTvContent.setText(mShootContent);
        mTvPlace.setText(mReceiveCardPlace);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first; an exception from either call goes to
        // UiUtils.handleException instead of propagating.
        try {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }
}
