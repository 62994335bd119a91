/*
 * Shows a single-select month calendar and returns the day the user taps, if it is not before
 * today, by posting a LocalDateEvent on the default EventBus and closing. init injects the title,
 * initData puts it on the title bar, and initView wires the calendar listener, records today as
 * the default day and schedules a delayed jump to today. The listener ignores past days. For its
 * first two calls with a date, it also ignores today, so early calls that land on today while the
 * page settles do not count as a pick. Only a call marked as a manual selection posts the event
 * and finishes.
 */
package com.velreren.youxi.business.dit.main.todo.add.date;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.MonthCalendar;
import com.necer.enumeration.SelectedModel;
import com.necer.listener.OnCalendarChangedListener;
import com.velreren.youxi.R;
import com.velreren.youxi.business.calendar.activity.DateCalendarAdapter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.event.LocalDateEvent;
import com.velreren.youxi.common.eventbus.BaseEvent;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.date.DateHelper;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;

@Route(path = "/app/Select/date")
public class SelectDateActivity extends BaseActivity {

    private String TAG = SelectDateActivity.class.getSimpleName();

    /**
     * Set by the ARouter injection in init; initData reads the same extra directly if this is
     * still null or empty.
     */
    @Autowired(name = "title")
    String mTitle;

    @BindView(R.id.monthCalendar)
    MonthCalendar monthCalendar;

    @BindView(R.id.tb_select_date)
    CommonTitleBar mTb;

    @BindView(R.id.tv_result)
    TextView mTvResult;

    @BindView(R.id.tv_month)
    TextView mTvMonth;

    /*单选*/
    private SelectedModel selectedModel;

    /*选中日期*/
    private LocalDate mDefaultLocalDate;

    /**
     * Last date the listener accepted; it is set only after the past-day and startup checks pass,
     * whether or not the change was manual.
     */
    private LocalDate mSelectLocalDate;

    /**
     * 避免一直选择默认值之后无法触发选择时间
     */
    private int mTimes = 0;

    /**
     * Number of listener calls with a non-null, not-past date during which a date equal to today
     * is dropped; with 2, the third such call can select today.
     */
    private static final int DEFALUT_SELECT_TODAY = 2;
    /**
     * Also sets the startup delay: toToday is posted with DOUBLE_CLICK_GAP + 1 = 201.
     */
    public static final int DOUBLE_CLICK_GAP = 200;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; this screen only uses the calendar, the title bar and EventBus.
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_select_date;
    }

    @Override
    public void finish() {
        super.finish();
        // Swaps in the bottom exit animation pair for this close; it is set right after
        // super.finish so it applies to this transition.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    @Override
    public void init() {
        super.init();
        // Runs the ARouter injector, which sets mTitle from the "title" extra.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initData() {
        // If both reads leave the title null or empty, the title bar keeps the text it already
        // has.
        if (CommonUtils.isNullOrEmpty(mTitle)) {
            mTitle = getIntent().getStringExtra("title");
        }
        if (!CommonUtils.isNullOrEmpty(mTitle)) {
            mTb.setCenterText(mTitle);
        }
    }

    @Override
    public void initListener() {
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                switch (action) {
                    // Both the left text and the left button act as back; every other title bar
                    // action is ignored.
                    case CommonTitleBar.ACTION_LEFT_TEXT:
                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        // Single selection, so each change reports one localDate.
        selectedModel = SelectedModel.SINGLE_SELECTED;

        monthCalendar.setCalendarAdapter(new DateCalendarAdapter(this));
        monthCalendar.setSelectedMode(selectedModel);
        monthCalendar.setSelectDateBeforeTodayFlag(false);
        monthCalendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, boolean manaualSelectedDayFlag) {
                LogUtils2.debug(TAG, "localDate=" + localDate);
                // The month header and result text update on every change, past days included,
                // before any filtering.
                mTvMonth.setText(year + "年" + month + "月");
                mTvResult.setText(year + "年" + month + "月" + "   当前页面选中 " + localDate);
                // Past days stop here, so they never become mSelectLocalDate and never close the
                // screen.
                if (DateHelper.isBeforeToday(localDate)) {
                    return;
                }
                if (localDate != null) {
                    // For example, the delayed toToday call lands on today while mTimes is below
                    // 2, so it only bumps mTimes and returns. From the third non-null call on,
                    // today is handled like any other day.
                    if (mTimes < DEFALUT_SELECT_TODAY) {
                        /**
                         * 页面首次存在的时候可能会触发多次，为了避免误操作，所以多加这个判断
                         */
                        mTimes++;
                        if (mDefaultLocalDate.equals(localDate)) {
                            return;
                        }
                    }
                    mSelectLocalDate = localDate;
                    if (mSelectLocalDate != null) {
                        // Calls with the flag false only update mSelectLocalDate; a manual pick
                        // posts the date and then closes the screen.
                        if (manaualSelectedDayFlag) {
                            BaseEvent<LocalDate> event = new LocalDateEvent();
                            event.setData(mSelectLocalDate);
                            EventBus.getDefault().post(event);
                            finish();
                        }
                    }
                }
            }
        });
        // Today is the default day, and the header shows its month until the calendar reports a
        // change.
        mDefaultLocalDate = DateHelper.getTodayDate();
        mTvMonth.setText(mDefaultLocalDate.getYear() + "年" + mDefaultLocalDate.getMonthOfYear() + "月");

        if (monthCalendar != null) {
            // Jumps the calendar to today after a delay of 201, once the listener and
            // mDefaultLocalDate are set.
            AppUtils2.postDelayed(() -> monthCalendar.toToday(), DOUBLE_CLICK_GAP + 1);
        }
    }

}
