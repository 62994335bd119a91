/*
 * Lets the user pick one date from a month calendar that opens on today and does not allow earlier
 * dates. Intent extras choose the mode. With isModify true, the chosen date is saved through the
 * presenter for the group id. Otherwise it is posted as a LocalDateEvent on the default EventBus.
 * The calendar-change listener records the latest acceptable date in mLocalDate and makes the
 * right title-bar text clickable and green; when the right action fires, the title-bar listener
 * uses that field and closes the screen.
 */
package com.velreren.youxi.business.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import butterknife.BindView;

import com.necer.calendar.BaseCalendar;
import com.necer.calendar.MonthCalendar;
import com.necer.enumeration.SelectedModel;
import com.necer.listener.OnCalendarChangedListener;
import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.loginfo.modify.name.IModifyGroupNameView;
import com.velreren.youxi.business.chat.loginfo.modify.name.ModifyGroupNamePresenter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.event.LocalDateEvent;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.date.DateHelper;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;

public class MonthActivity extends BaseActivity<IModifyGroupNameView, ModifyGroupNamePresenter> {

    @BindView(R.id.monthCalendar)
    MonthCalendar monthCalendar;
    @BindView(R.id.tb_modify_use_date)
    CommonTitleBar mTb;
    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.tv_month)
    TextView mTvMonth;

    /**
     * Set to single selection in onCreate before being passed to the calendar.
     */
    private SelectedModel selectedModel;

    private String TAG=MonthActivity.class.getSimpleName();

    /**
     * Last date not before today reported by the calendar; while it is still null, the confirm
     * action does nothing.
     */
    private LocalDate mLocalDate;


    /**
     * Read from the isModify extra; chooses between saving through the presenter and posting an
     * event.
     */
    private boolean mIsModify=false;

    private String mGroupId;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_month;
    }

    @Override
    public void finish() {
        // overridePendingTransition is called right after super.finish(), where Android lets it
        // replace the exit animation.
        super.finish();
        // 界面结束动画
        overridePendingTransition(R.anim.bottom_silent,R.anim.bottom_out);
    }

    @Override
    public void initListener() {
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                switch (action) {
                    // Both left actions act as back and close the screen without delivering a
                    // date.
                    case CommonTitleBar.ACTION_LEFT_TEXT:
                        onBackPressed();
                        break;
                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                        onBackPressed();
                        break;
                    case CommonTitleBar.ACTION_RIGHT_BUTTON:
                    case CommonTitleBar.ACTION_RIGHT_TEXT:
                        // Ignored until a valid date has been picked, so neither the save nor the
                        // event runs with a null date.
                        if (mLocalDate==null){
                            return;
                        }
                        if(mIsModify){
                            mPresenter.saveGroupInfo(null,mGroupId,mLocalDate);
                        }else {
                            LocalDateEvent localDateEvent=new LocalDateEvent();
                            localDateEvent.setData(mLocalDate);
                            EventBus.getDefault().post(localDateEvent);
                        }
                        // The screen closes right after the save call or the post returns.
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected ModifyGroupNamePresenter createPresenter() {
        return new ModifyGroupNamePresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // A missing extra defaults to false, which selects event mode; groupId is used only in
        // modify mode.
        mIsModify=intent.getBooleanExtra("isModify",false);
        mGroupId=intent.getStringExtra("groupId");
        // Only the pick-a-date mode sets the centre text; modify mode keeps the title bar's
        // existing text.
        if(!mIsModify){
            mTb.setCenterText("选择日期");
        }
        selectedModel = SelectedModel.SINGLE_SELECTED;
        // The title extra goes to the support action bar, which may be absent, hence the null
        // check.
        String title = getIntent().getStringExtra("title");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        monthCalendar.setCalendarAdapter(new DateCalendarAdapter(this));
        monthCalendar.setSelectedMode(selectedModel);
        //是否能选择今天之前的日期

        monthCalendar.setSelectDateBeforeTodayFlag(false);

        monthCalendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, boolean b) {
                // Both labels update on every change, including for past dates, before the early
                // return below.
                mTvMonth.setText(year + "年" + month + "月");
                mTvResult.setText(year + "年" + month + "月   当前页面选中 " + localDate);
                // A past date returns here, so mLocalDate and the confirm button keep their
                // previous state.
                if (DateHelper.isBeforeToday(localDate)){
                    return;
                }

                if (localDate!=null){
                    if (DateHelper.isBeforeToday(localDate)){
                        mTb.getRightTextView().setClickable(false);
                        mTb.setRightTextColor(ResourceUtils.getColorValue(MonthActivity.this,R.color.right_btn_gray));
                        mTvResult.setText("");
                    }else {
                        // Stores the date and enables the confirm text, turning it light green.
                        mLocalDate=localDate;
                        mTb.getRightTextView().setClickable(true);
                        mTb.setRightTextColor(ResourceUtils.getColorValue(MonthActivity.this,R.color.light_green));
                    }
                }

            }
        });
        // Jumps the calendar to today after a 50 ms delay instead of immediately inside onCreate.
        AppUtils2.postDelayed(()->monthCalendar.toToday(),50);
    }
}
