/*
 * Single-date picker that shows a month calendar limited to days passed in as JSON. initData
 * parses the "monthDateBean" intent extra into a MonthsDataBean, takes its month-date map as the
 * available days, and installs DitDayCalendarAdapter and a change listener on the calendar. A
 * manual tap, or the adapter's today callback, goes to responseClickDay. For an available day it
 * posts the date string in a TextHolder event on the default EventBus and closes the page; for an
 * unavailable day it grays the right title action and clears the result text. No activity result
 * is set.
 */
package com.velreren.dit.main.dit.date.ui;

import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.MonthCalendar;
import com.necer.enumeration.SelectedModel;
import com.necer.listener.OnCalendarChangedListener;
import com.velreren.dit.R;
import com.velreren.dit.R2;
import com.velreren.dit.event.TextHolder;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.eventbus.BaseEvent;
import com.velreren.youxi.common.calendar.util.CalendarDateUtils;
import com.velreren.youxi.common.date.bean.DayCountBean;
import com.velreren.youxi.common.date.bean.MonthsDataBean;
import com.velreren.youxi.common.ui.listener.ClickTodayListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;

//转DIT拍摄时间页
public class SelectDitDayActivity extends BaseActivity<ISelectDitDayView, SelectDitDayPresenter> {

    private String TAG = SelectDitDayActivity.class.getSimpleName();

    @BindView(R2.id.monthCalendar)
    MonthCalendar monthCalendar;

    @BindView(R2.id.tb_modify_use_date)
    CommonTitleBar mTb;

    @BindView(R2.id.tv_result)
    TextView mTvResult;

    @BindView(R2.id.tv_month)
    TextView mTvMonth;

    //选择模式
    private SelectedModel selectedModel;

    //日历可点击的日期
    private TreeMap<String, DayCountBean> mMapAvailableDays;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_select_dit_day;
    }

    @Override
    protected SelectDitDayPresenter createPresenter() {
        return new SelectDitDayPresenter(this);
    }

    @Override
    public void initData() {

        // Set before the early returns below, but applied to the calendar only once the data
        // parses.
        selectedModel = SelectedModel.SINGLE_SELECTED;

        String monthDateBeanStr = getIntent().getStringExtra("monthDateBean");

        // With no extra, or with a map that parses empty, setup stops here: no adapter or listener
        // is installed, and mMapAvailableDays stays null.
        if( CommonUtils.isNullOrEmpty(monthDateBeanStr) ) {
            return;
        }

        // The extra is the JSON form of MonthsDataBean; its string-keyed month-date map becomes
        // the set of days that can be picked.
        MonthsDataBean monthsDataBean = new Gson().fromJson(monthDateBeanStr, MonthsDataBean.class);

        if( monthsDataBean == null || CollectionUtils.isMapEmpty(monthsDataBean.getMonthDateMap()) ) {
            return;
        }

        //获取日历可点击的日期
        mMapAvailableDays = monthsDataBean.getMonthDateMap();

        //设置日历适配器
        monthCalendar.setCalendarAdapter(new DitDayCalendarAdapter(SelectDitDayActivity.this, mMapAvailableDays, new ClickTodayListener() {
            @Override
            public void onClickToday(LocalDate localDate) {
                responseClickDay(localDate);
            }
        }));


        monthCalendar.setSelectedMode(selectedModel);
        monthCalendar.setSelectDateBeforeTodayFlag(true);       //允许选择今天之前的日期
        monthCalendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, boolean manaualSelectedDayFlag) {

                // The month header updates on every calendar change, including page swipes; the
                // rest runs only when the user picked the day by hand.
                mTvMonth.setText(year + "年" + month + "月");

                if( !manaualSelectedDayFlag ) {
                    return;
                }
                mTvResult.setText(year + "年" + month + "月   当前页面选中 " + localDate);

                //点击了某个日期
                responseClickDay(localDate);
            }
        });
    }

    //响应日期点击
    private void responseClickDay(LocalDate localDate) {
        if( localDate == null ) {
            return;
        }

        // Uses the same map and the same test as the adapter, so a day drawn gray is never
        // returned.
        if( !CalendarDateUtils.isDateAvailable(localDate, mMapAvailableDays) ) {
            mTb.getRightTextView().setClickable(false);
            mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.right_btn_gray));
            mTvResult.setText("");
            return;
        }

        TextHolder textHolder = new TextHolder();
        BaseEvent<String> stringBaseEvent = textHolder;
        // The date goes out as its ISO string from LocalDate.toString. It travels in a TextHolder,
        // viewed as BaseEvent<String> to set the data, and reaches subscribers for that type on
        // the default bus.
        stringBaseEvent.setData(localDate.toString());
        EventBus.getDefault().post(stringBaseEvent);

        // Closing right after posting means the caller receives only the event.
        finish();
    }

    @Override
    public void initListener() {

        TitleBarUtils.initTitleBar(mTb, this);
    }

    //关闭时使用底部滑出动画
    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so the page slides out toward the bottom.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }


}
