/*
 * Loads a project's plan from the server and turns the JSON reply into a PlanInfoDataBean for the
 * IPlanFragmentView, alongside helpers that locate or regroup plans by month and day.
 * requestProjectPlan shows a progress dialog and sends a GET with the project id. On a successful
 * reply it defers displayPlanData, which parses monthCount, monthDates and taskList, attaches a
 * DateBean to every non-null task through fillDateBeans, and then hands the bean to the view.
 * indexOfMonth depends on those DateBeans, so fillDateBeans must run first, while indexOfDate
 * reads createTime directly. The presenter also drives a main guide popup, gated by two preference
 * flags, and an add-menu popup that is built lazily and cached in menuPopup.
 */
package com.velreren.youxi.business.plan.main.plan;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.main.RoleNameHelper;
import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.business.plan.main.plan.bean.PlanInfoDataBean;
import com.velreren.youxi.business.plan.main.plan.ui.PlanGuideMainPopUp;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.calendar.util.CalendarDateUtils;
import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.youxi.common.date.bean.DayCountBean;
import com.velreren.youxi.common.date.bean.MonthLogBean;
import com.velreren.youxi.common.date.bean.MonthsDataBean;
import com.velreren.youxi.common.guide.GuideChecker;
import com.velreren.youxi.common.guide.GuidePrefs;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.ui.popup.AddMenuPopup;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;
import com.velreren.youxi.guide.util.GuidePlanPrefs;
import com.velreren.youxi.tag.constant.TagConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PlanPresenter extends BasePresenter<IPlanFragmentView> {

    /**
     * Created on the first showAddMenu call and reused afterwards, so the popup keeps the anchor
     * view it was first built with.
     */
    private AddMenuPopup menuPopup;

    public PlanPresenter(BaseActivity context) {
        super(context);
    }

    //region Guide

    /**
     * 是否需要展示主页的操作引导
     */
    private boolean shouldShowGuide() {
        Context context = AppManager.getInstance().getContext();
        String xmlName = "GuidePlanMain";
        String key = "GuidePlanMainKey";
        boolean isUsedGuide = GuidePlanPrefs.readBoolean(context, xmlName, key);
        if (isUsedGuide) {
            //用户已经使用过操作引导
            return false;
        }

        // Reached only while the GuidePlanMain flag is not true; from here GuideChecker alone
        // decides.
        return GuideChecker.isGuideNeeded();

    }

    //endregion

    /**
     * 展示服务器返回的计划数据
     */
    private void displayPlanData(@NonNull CommonBean bean, final boolean refreshFlag) {
        // A missing or empty field falls back to these empty collections, so the view gets empty
        // maps or an empty list instead of null for that field.
        PlanInfoDataBean planInfoDataBean = new PlanInfoDataBean();

        //默认数据
        TreeMap<String, Integer> defaultCountData = new TreeMap<>();
        TreeMap<String, String[]> defaultArrayData = new TreeMap<>();
        List<OnePlanInfo> defaultPlans = new ArrayList<>();

        // If the data parses to null, the method returns before the view is called, so the screen
        // keeps whatever it showed before.
        JSONObject dataJson = (JSONObject) JSON.parse(bean.getData());
        if (dataJson == null) {
            return;
        }

        //获取monthCount
        String monthCountStr = dataJson.getString("monthCount");
        // Parsed into a TreeMap, so months iterate in sorted key order.
        TreeMap<String, Integer> monthCountMap = CommonUtils.isNullOrEmpty(monthCountStr)
                ? defaultCountData : JSON.parseObject(monthCountStr, new TypeReference<TreeMap<String, Integer>>() {
        });
        planInfoDataBean.setMonthCount(monthCountMap);

        //获取monthDates
        String monthDatesStr = dataJson.getString("monthDates");
        TreeMap<String, String[]> monthDatesMap = CommonUtils.isNullOrEmpty(monthDatesStr)
                ? defaultArrayData : JSON.parseObject(monthDatesStr, new TypeReference<TreeMap<String, String[]>>() {
        });
        planInfoDataBean.setMonthDates(monthDatesMap);

        //获取taskList
        String taskListStr = dataJson.getString("taskList");
        List<OnePlanInfo> taskList = defaultPlans;
        if (!CommonUtils.isNullOrEmpty(taskListStr)) {
            taskList = JSON.parseArray(taskListStr, OnePlanInfo.class);
        }
        planInfoDataBean.setTaskList(taskList);

        //OnePlanInfo填充DateBean
        fillDateBeans(taskList);

        if (getView() != null) {
            // refreshFlag arrives unchanged from requestProjectPlan.
            getView().displayData(planInfoDataBean, refreshFlag);
        }

    }

    /**
     * Each month's dates are joined with TagConstants.TAG_SEPARATOR after every element, including the
     * last. For example, ["01","02"] becomes "01"+SEP+"02"+SEP. Empty keys and null or empty
     * arrays are left out, and a null element appends as "null".
     */
    public TreeMap<String, String> joinMonthDates(Map<String, String[]> map) {
        // A null or empty map gives an empty result, and the TreeMap returns keys in sorted order.
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (map != null && map.size() > 0) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                if (CommonUtils.isNullOrEmpty(key)) {
                    continue;
                }

                String[] array = map.get(key);
                if (array != null && array.length > 0) {
                    int len = array.length;
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < len; i++) {
                        buffer.append(array[i]).append(TagConstants.TAG_SEPARATOR);
                    }
                    String newValue = buffer.toString();
                    treeMap.put(key, newValue);
                }
            }
        }

        return treeMap;

    }

    /**
     * Mutates each non-null OnePlanInfo in place, setting its DateBean from one parsed out of
     * createTime; a null or empty list is ignored.
     */
    public void fillDateBeans(List<OnePlanInfo> taskList) {
        //填充数据DateBean
        if (CollectionUtils.isCollectionEmpty(taskList)) {
            return;
        }
        for (OnePlanInfo info : taskList) {
            if (info == null) {
                continue;
            }
            DateBean dateBean = CalendarDateUtils.parseDate(info.getCreateTime());
            info.setDateBean(dateBean);
        }
    }

    /**
     * 获取指定月份的第一个元素的索引
     */
    public int indexOfMonth(final String month, final List<OnePlanInfo> items) {
        if (CollectionUtils.isCollectionEmpty(items) || CommonUtils.isNullOrEmpty(month)) {
            return -1;
        }

        // index is bumped before the null checks, so it always equals the list position even when
        // entries are skipped; e.g. [null, plan in month "3"] searched for "3" returns 1.
        int index = -1;

        for (OnePlanInfo info : items) {
            index++;
            if (info == null || info.getDateBean() == null) {
                continue;
            }
            DateBean dateBean = info.getDateBean();
            if (dateBean == null) {
                continue;
            }

            // Case-insensitive match, so month must be in the same text form that
            // DateBean.getMonth returns.
            if (month.equalsIgnoreCase(dateBean.getMonth())) {
                return index;
            }
        }

        return -1;

    }

    /**
     * 获取指定日期的第一个元素的索引
     */
    public int indexOfDate(final List<OnePlanInfo> datas, final String shooteDate) {
        if (CommonUtils.isNullOrEmpty(shooteDate) || CollectionUtils.isCollectionEmpty(datas)) {
            return -1;
        }

        // Reads createTime directly, so unlike indexOfMonth it does not need fillDateBeans to have
        // run.
        int len = datas.size();
        int index;
        for (index = 0; index < len; index++) {
            OnePlanInfo info = datas.get(index);
            if (info == null || info.getCreateTime() == null) {
                continue;
            }
            // Only the date part from TimeFormatter.getDatePart is compared, so the first plan
            // created on that day is the one returned.
            String timeDatePart = TimeFormatter.getDatePart(info.getCreateTime());
            if (shooteDate.equalsIgnoreCase(timeDatePart)) {
                return index;
            }

        }

        return -1;

    }

    /**
     * 构造 【有日志的月份列表】
     */
    public List<MonthLogBean> buildMonthList(Map<String, Integer> map) {
        return RoleNameHelper.getInstance().toMonthList(map);
    }

    /**
     * 从yyyy-mm-dd日期文本中获取月份文本，月份的首字母为0则去掉首字母的0
     *
     * @param date yyyy-mm-dd 日期文本
     */
    public String parseMonthText(final String date) {
        if (CommonUtils.isNullOrEmpty(date)) {
            return null;
        }

        // Strings shorter than 10 characters are rejected, so substring(5, 7) cannot go out of
        // range on a yyyy-mm-dd value.
        if (date != null && date.length() < 10) {
            return null;
        }

        String monthText = date.substring(5, 7);

        if (CommonUtils.isNullOrEmpty(monthText)) {
            return null;
        }

        // Parsing the two characters to an int and back drops a leading zero, e.g. a month part of
        // "03" yields "3".
        return CommonUtils.intToString(CommonUtils.parseIntSafe(monthText));

    }

    /**
     * 转化为MonthsDataBean
     */
    public MonthsDataBean toMonthsDataBean(TreeMap<String, String[]> monthdatesMap) {
        MonthsDataBean monthsDataBean = new MonthsDataBean();
        // A null or empty map returns a bean whose month map was never set.
        if (CollectionUtils.isMapEmpty(monthdatesMap)) {
            return monthsDataBean;
        }

        TreeMap<String, DayCountBean> monthDateMap = new TreeMap<>();
        Iterator<String> keysIt = monthdatesMap.keySet().iterator();
        if (keysIt != null) {
            while (keysIt.hasNext()) {
                String month = keysIt.next();

                if (CommonUtils.isNullOrEmpty(month)) {
                    continue;
                }

                String[] arr = monthdatesMap.get(month);
                if (arr != null && arr.length > 0) {
                    int len = arr.length;
                    TreeMap<String, Integer> dayMap = new TreeMap();
                    for (int i = 0; i < len; i++) {
                        String day = arr[i];
                        // Every listed day maps to 1, so a day repeated in the array still counts
                        // once, and days come out in TreeMap order.
                        dayMap.put(day, 1);
                    }

                    DayCountBean dayCountBean = new DayCountBean();
                    dayCountBean.setDayCounts(dayMap);

                    monthDateMap.put(month, dayCountBean);

                }

            }
        }

        monthsDataBean.setMonthDateMap(monthDateMap);

        return monthsDataBean;
    }

    public void requestProjectPlan(String projectId, final boolean refreshFlag) {
        // An empty projectId returns before the progress dialog is shown, so there is nothing to
        // dismiss.
        if (CommonUtils.isNullOrEmpty(projectId)) {
            return;
        }

        showProgressDialog();

        RequestParams2 params = new RequestParams2();
        params.add("projectId", projectId);

        HttpClient2.getInstance().getWithParams(ApiUrls.URL_EDIT_TASK_LIST, params,
                new HttpResponseHandler<CommonBean>() {
                    private void handleBean(CommonBean bean, final boolean refreshFlag) {
                        displayPlanData(bean, refreshFlag);
                    }

                    @Override
                    public void onSuccess(final CommonBean bean) {
                        dismissProgressDialog();
                        // A null reply, or one not marked successful, is handled like a network
                        // failure: the dialog is dismissed, a no-response toast is shown, and the
                        // view is left unchanged.
                        if (bean == null || !bean.isSuccessful()) {
                            //认为失败
                            ToastUtils.showNoResponseTip(BaseApp.getContext());
                            getView();
                            return;
                        }
                        //认为成功
                        AppUtils2.postDelayed(() -> {
                            handleBean(bean, refreshFlag);
                        }, 1);

                    }

                    @Override
                    public void onFailure(int errCode, String eresp) {
                        // Same handling as an unsuccessful reply; errCode and the response text
                        // are not used.
                        dismissProgressDialog();
                        ToastUtils.showNoResponseTip(BaseApp.getContext());
                        getView();
                    }
                });

    }

    //引导部分
    public void showGuidePopup(Activity activity, PlanGuideMainPopUp.onPlanGuideMainClickListener clickListener) {
        if (activity == null) {
            return;
        }

        Context context = AppManager.getInstance().getContext();
        // Two separate gates apply: shouldShowGuide, which checks the GuidePlanMain flag and
        // GuideChecker, and then the OpenGuidePlanMain flag below.
        if (!shouldShowGuide()) {
            return;
        }

        //已经引导过，不再引导;
        boolean isUsedGuide = GuidePrefs.isUsed(context, "OpenGuidePlanMain", "OpenGuidePlanMainKey");
        if (isUsedGuide) {
            return;
        }

        // Marked as used before the popup is shown, not after the user finishes with it.
        GuidePrefs.setUsed(context, Boolean.TRUE, "OpenGuidePlanMain", "OpenGuidePlanMainKey");

        // Touching outside does not dismiss it, and the caller's clickListener is handed to the
        // popup.
        new com.lxj.xpopup.XPopup.Builder(activity)
                .dismissOnTouchOutside(Boolean.FALSE)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(new PlanGuideMainPopUp(mContext, activity, clickListener))
                .show();

    }

    /**
     * 展示添加菜单
     *
     * @param atView 菜单按钮
     */
    public void showAddMenu(View atView) {
        // Built once; later calls only toggle it, so a different atView passed later has no effect
        // on placement.
        if (menuPopup == null) {
            menuPopup = (AddMenuPopup) new com.lxj.xpopup.XPopup.Builder(mContext)
                    .atView(atView)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .hasShadowBg(Boolean.FALSE)
                    .popupPosition(PopupPosition.Right)
                    .asCustom(new AddMenuPopup(mContext, true));
        }
        menuPopup.toggle();
    }

    public void clearGuideState() {
        // Only opens the left drawer through ProjectRouter; no guide preference is changed here.
        ProjectRouter.showLeftDrawer(mContext);

    }
}
