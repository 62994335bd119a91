/*
 * Lets the user pick one day from a month calendar restricted to dates in a JSON intent extra.
 * initData parses the extra into MonthsDataBean, uses its day map as the available days, and wires
 * the PlanDayCalendarAdapter and change listener to the bound views, so the views must be bound
 * first. Clicks reach responseClickDay, which for an available date posts its string on the
 * default EventBus and closes the screen, or for an unavailable one disables the title bar's right
 * button.
 */
package com.velreren.youxi.business.plan.main.plan.date;

import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.MonthCalendar;
import com.necer.enumeration.SelectedModel;
import com.necer.listener.OnCalendarChangedListener;
import com.velreren.youxi.R;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.calendar.util.CalendarDateUtils;
import com.velreren.youxi.common.date.bean.DayCountBean;
import com.velreren.youxi.common.date.bean.MonthsDataBean;
import com.velreren.youxi.common.ui.listener.ClickTodayListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.holder.StatusHolder;
import com.velreren.youxi.holder.ValueHolder;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;

public class SelectPlanDayActivity extends BaseActivity<ISelectPlanDayView, SelectPlanPresenter> {
    private String TAG = SelectPlanDayActivity.class.getSimpleName();
    /**
     * Stays null when the extra is missing or the map is empty; in that case no listeners are
     * registered, so responseClickDay is never reached from them.
     */
    private TreeMap<String, DayCountBean> mMapAvailableDays;

    // 选择模式

    private SelectedModel selectedModel;

    @BindView(R.id.monthCalendar)
    MonthCalendar monthCalendar;
    @BindView(R.id.tb_modify_use_date)
    CommonTitleBar mTb;
    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.tv_month)
    TextView mTvMonth;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_silent,R.anim.bottom_out);
    }
    @Override
    public void initData() {
        // Single selection means one date per click is handed to responseClickDay.
        selectedModel = SelectedModel.SINGLE_SELECTED;
        String monthDateBeanList = getIntent().getStringExtra("monthDateBean");
        // A missing or empty extra leaves the calendar with no adapter and no listeners.
        if (CommonUtils.isNullOrEmpty(monthDateBeanList)) {
            return;
        }
        Gson gson = new Gson();
        MonthsDataBean monthsDateBeanList = gson.fromJson(monthDateBeanList, MonthsDataBean.class);
        // A parsed bean with an empty day map is treated the same as a missing extra.
        if (monthsDateBeanList != null && !CollectionUtils.isMapEmpty(monthsDateBeanList.getMonthDateMap())) {
            mMapAvailableDays = monthsDateBeanList.getMonthDateMap();
            monthCalendar.setCalendarAdapter(new PlanDayCalendarAdapter(this, mMapAvailableDays, new ClickTodayListener() {
                @Override
                public void onClickToday(LocalDate localDate) {
                    responseClickDay(localDate);
                }

            }));
            monthCalendar.setSelectedMode(selectedModel);
            monthCalendar.setSelectDateBeforeTodayFlag(true);
            monthCalendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
                @Override
                public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, boolean isClick) {
                    // Runs on every change, paging included; the month is not zero-padded, so
                    // month 5 shows as 5月.
                    mTvMonth.setText(year + "年" + month + "月");
                    // Page changes that are not clicks stop here, leaving the result text and
                    // selection untouched.
                    if (!isClick) return;
                    mTvResult.setText(year + "年" + month + "月" + "   当前页面选中 " + localDate);
                    responseClickDay(localDate);
                }
            });
        }


    }

    /**
     * A null date is ignored. An unavailable date makes the right title button unclickable and
     * grey and clears the result text while the screen stays open. Nothing in this class makes
     * that button clickable again.
     */
    private void responseClickDay(LocalDate localDate) {
        if (localDate != null) {
            if (!CalendarDateUtils.isDateAvailable(localDate, mMapAvailableDays)) {
                mTb.getRightTextView().setClickable(false);
                mTb.setRightTextColor(ResourceUtils.getColorValue(SelectPlanDayActivity.this, R.color.right_btn_gray));
                mTvResult.setText("");
                return;
            }
            ValueHolder<String> holder = new StatusHolder();
            // Joda LocalDate.toString gives ISO yyyy-MM-dd, which is the string subscribers
            // receive.
            holder.setValue(localDate.toString());
            EventBus.getDefault().post(holder);
            // finish() runs only after the holder has gone to EventBus.getDefault().post.
            finish();
        }
    }

    @Override
    protected SelectPlanPresenter createPresenter() {
        return new SelectPlanPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        // This layout must contain the four view ids the binding class looks up, or binding fails.
        return R.layout.activity_select_plan_day;
    }

    @Override
    public void initListener() {
        // Title bar behaviour is delegated entirely to TitleBarUtils with this activity.
        TitleBarUtils.initTitleBar(mTb, this);

    }
}
