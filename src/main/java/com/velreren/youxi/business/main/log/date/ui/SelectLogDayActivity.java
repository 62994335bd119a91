/*
 * Opens a month calendar for picking a log day, driven by a JSON extra named "monthDateBean" that
 * Gson turns into a MonthsDataBean. initData keeps the bean's date map and hands it to a
 * LogDayCalendarAdapter. Both the adapter's today callback and manual calendar selections go into
 * responseClickDay. For a date found in that shared map, it posts the date string on the default
 * EventBus as a TextHolder and then closes the screen with a slide-out animation. Any other date
 * greys out the title bar's right text instead.
 */
package com.velreren.youxi.business.main.log.date.ui;

import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.MonthCalendar;
import com.necer.enumeration.SelectedModel;
import com.necer.listener.OnCalendarChangedListener;
import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.loginfo.modify.name.IModifyGroupNameView;
import com.velreren.youxi.business.chat.loginfo.modify.name.ModifyGroupNamePresenter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.calendar.util.CalendarDateUtils;
import com.velreren.youxi.common.date.bean.DayCountBean;
import com.velreren.youxi.common.date.bean.MonthsDataBean;
import com.velreren.youxi.common.ui.listener.ClickTodayListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.holder.TextHolder;
import com.velreren.youxi.holder.ValueHolder;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;

public class SelectLogDayActivity extends BaseActivity<IModifyGroupNameView, ModifyGroupNamePresenter> {
    private String TAG = SelectLogDayActivity.class.getSimpleName();
    @BindView(R.id.monthCalendar)
    MonthCalendar monthCalendar;
    @BindView(R.id.tb_select_log_date)
    CommonTitleBar mTb;
    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.tv_month)
    TextView mTvMonth;

    private SelectedModel selectedModel;
    /**
     * Set only when initData gets a non-empty map from the intent; otherwise it stays null.
     */
    private TreeMap<String, DayCountBean> mMapAvailableDays;

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied right after super.finish, so every way out of this screen
        // uses it.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    @Override
    protected ModifyGroupNamePresenter createPresenter() {
        return new ModifyGroupNamePresenter(this);
    }

    @Override
    public void initData() {
        // Set before any early return, though it only reaches the calendar once a map has been
        // loaded.
        selectedModel = SelectedModel.SINGLE_SELECTED;
        String monthDateStr = getIntent().getStringExtra("monthDateBean");
        // With a missing or empty extra, or a null or empty map in the next check, the calendar
        // gets no adapter and no change listener, so picking a day does nothing here.
        if (CommonUtils.isNullOrEmpty(monthDateStr)) {
            return;
        }
        MonthsDataBean monthDate = new Gson().fromJson(monthDateStr, MonthsDataBean.class);
        if (monthDate == null || CollectionUtils.isMapEmpty(monthDate.getMonthDateMap())) {
            return;
        }
        mMapAvailableDays = monthDate.getMonthDateMap();
        monthCalendar.setCalendarAdapter(new LogDayCalendarAdapter(this, mMapAvailableDays, new ClickTodayListener() {
            @Override
            public void onClickToday(LocalDate localDate) {
                responseClickDay(localDate);
            }
        }));
        monthCalendar.setSelectedMode(selectedModel);
        monthCalendar.setSelectDateBeforeTodayFlag(true);
        //设置日历切换监听器
        monthCalendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, boolean manaualSelectedDayFlag) {
                // The month heading is refreshed on every change, including paging between months,
                // before the manual-selection check.
                mTvMonth.setText(year + "年" + month + "月");
                // Only selections the user made by hand update the result text and reach
                // responseClickDay; paging alone stops here.
                if(!manaualSelectedDayFlag) {
                    return;
                }
                mTvResult.setText("" + year + "年" + month + "月" + "   当前页面选中 " + localDate);
                responseClickDay(localDate);
            }
        });
    }

    /**
     * A null date is ignored. A date missing from mMapAvailableDays leaves the screen open and
     * disables the title bar's right text. An available date is sent out and the screen closes.
     */
    private void responseClickDay(LocalDate localDate) {
        if (localDate != null) {
            if (!CalendarDateUtils.isDateAvailable(localDate, mMapAvailableDays)) {
                // The right text is made unclickable and greyed, and the result text is cleared,
                // so no unavailable day appears chosen.
                mTb.getRightTextView().setClickable(false);
                mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.right_btn_gray));
                mTvResult.setText("");
                return;
            }
            ValueHolder<String> dayBean = new TextHolder();
            // Joda's LocalDate.toString gives the ISO yyyy-MM-dd form, which is the string
            // subscribers receive.
            dayBean.setValue(localDate.toString());
            // Posted before finish, so the event goes out before the screen closes.
            EventBus.getDefault().post(dayBean);
            finish();
        }
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_select_log_day;
    }
}
