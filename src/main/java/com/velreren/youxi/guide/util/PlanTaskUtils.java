/*
 * Turns a plan's subtask grid into the flat, row-by-row TaskInfo lists a table draws, reads text
 * back out of EditText rows in a LinearLayout, and maps progress types and task statuses to color,
 * drawable and string resources. The two builders prepend header cells made by SplitUtils from the
 * plan's step or part names. They then insert a label cell at the start of each table row and mark
 * label cells with clickFlag false and grid cells with true, so the flag tells data cells from
 * headers. The grid's TaskInfo objects are the bean's own and are changed in place.
 */
package com.velreren.youxi.guide.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.velreren.youxi.R;
import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.business.plan.main.plan.bean.TaskInfo;
import com.velreren.youxi.business.plan.task.detail.bean.ProgressBean;
import com.velreren.youxi.common.constants.Separators;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.util.SplitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class PlanTaskUtils {
    /**
     * Returns true at the first string already seen, using the TreeMap only as a set of seen
     * values. A null or empty list gives false, and [a, b, a] returns true on the third element.
     * Because TreeMap uses natural ordering, a null element throws NullPointerException.
     */
    public static boolean hasDuplicate(List<String> infoList) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        if (!CollectionUtils.isCollectionNotEmpty(infoList)) {
            return false;
        } else {
            for (String cId : infoList) {
                if (map.containsKey(cId)) {
                    return true;
                } else {
                    map.put(cId, null);
                }
            }
            return false;
        }
    }

    /**
     * 从数据格式转成UI展示的数据格式
     * table组件所需格式如下：
     * [[空, 手木对时, 拍摄画面], //第一行,特殊处理
     * [顺1a, c001a, p001a], //第一大行
     * [顺1b, c001b, p001b], //第二大行
     * [顺1c, c001c, p001c], //...
     * [顺2a, c002a, p002a],
     * [顺2b, c002b, p002b],
     * ...
     * <p>
     * 来源中格式：
     * [[顺1a, c001a, p001a],
     * [顺1b, c001b, p001b],
     * [c001c, p001c],        //...
     * [顺2a, c002a, p002a],
     * [顺2b, c002b, p002b],
     * ...]
     *
     * @param bean 计划内容
     */
    public static List<TaskInfo> buildFirstRowTasks(@NonNull OnePlanInfo bean) {
        // An empty grid, or a header that converts to nothing, gives an empty list.
        List<TaskInfo> taskInfos = new ArrayList<>();
        List<List<TaskInfo>> gridTaskInfos = bean.getSubTask();
        if (CollectionUtils.isCollectionNotEmpty(gridTaskInfos)) {
            //第一行
            List<TaskInfo> first = SplitUtils.convert2FirstRowTask(bean.getStepNames());
            if (CollectionUtils.isCollectionEmpty(first)) {
                return taskInfos;
            }
            // The header cells from the step names go first, before any grid row.
            taskInfos.addAll(first);
            //其余行
            List<String> partNames = SplitUtils.spliteBySeprator(bean.getPartNames());
            int size = gridTaskInfos.size();	//行数，未算第1行
            for (int i = 0; i < size; i++) {
                List<TaskInfo> taskInfosPerRow = gridTaskInfos.get(i);
                // An empty grid row is skipped completely, including its label, but the label
                // index still advances with i.
                if (CollectionUtils.isCollectionNotEmpty(taskInfosPerRow)) {
                    int columns = taskInfosPerRow.size();	//列数，未算第1列
                    for (int j = 0; j < columns; j++) {
                        // Column 0 of each row is preceded by that row's part name as an
                        // unclickable label. For example, grid [[a, b], [c]] with part names [P,
                        // Q] gives the header cells followed by P, a, b, Q, c.
                        if (j == 0 && i < size) {	//每一大行的第1列，要插第1列值
                            TaskInfo temp = new TaskInfo(partNames.get(i));
                            temp.setClickFlag(false);
                            taskInfos.add(temp);
                        }
                        TaskInfo info = taskInfosPerRow.get(j);
                        // The bean's own cell is marked clickable in place, so the change is
                        // visible to anyone else holding the bean.
                        info.setClickFlag(true);
                        taskInfos.add(info);
                    }
                }
            }
        }
        return taskInfos;
    }

    /**
     * 数据格式转成UI展示的数据格式
     * table组件所需格式
     * 行：任务行（摄影、摄像、剪辑等）
     * 列：步骤（顺1a、c001a、p001a等）
     * 源格式中：
     * [[顺1a, c001a, p001a],
     * [顺1b, c001b, p001b],
     * [c001c, p001c],        //...
     * [顺2a, c002a, p002a],
     * [顺2b, c002b, p002b],
     * ...]
     * <p>
     * [顺1a, 顺1b[c001a,c001b,c001c...],顺2a,顺3a...]
     * <p>
     * 转化为
     * [任务1--顺1a步骤,任务1--顺1b步骤,任务1--顺1c步骤.....]
     * [任务2--顺2a步骤,任务2--顺2b步骤]
     */
    public static List<TaskInfo> buildStepTasks(@NonNull OnePlanInfo bean) {
        List<TaskInfo> taskInfos = new ArrayList<>();
        List<List<TaskInfo>> gridTaskInfos = bean.getSubTask();
        if (CollectionUtils.isCollectionNotEmpty(gridTaskInfos)) {
            //第一行
            List<TaskInfo> steps = SplitUtils.convert2StepTask(bean.getStepNames());
            if (CollectionUtils.isCollectionEmpty(steps)) {
                return taskInfos;
            }
            // The loops use partNum and stepNum from the bean, not the grid's size. The grid must
            // therefore have at least partNum rows, each with at least stepNum cells, or get
            // throws.
            int partNum = bean.getPartNum();
            int stepNum = bean.getStepNum();
            //其余行
            int size = steps.size();
            // The output is column-major: each step i becomes one table row that collects cell i
            // from every part.
            for (int i = 0; i < stepNum; i++) {
                for (int j = 0; j < partNum; j++) {
                    // A step's label is added only when a label exists for it. If there are fewer
                    // labels than stepNum, the later steps get cells with no leading label.
                    if (j == 0 && i < size) {  //每一大行的第1列，要插第1列值
                        TaskInfo info = steps.get(i);
                        info.setClickFlag(false);
                        taskInfos.add(info);
                    }
                    // The grid is read transposed. For grid [[a1, a2], [b1, b2]] with partNum 2,
                    // stepNum 2 and labels [S1, S2], the result is S1, a1, b1, S2, a2, b2.
                    TaskInfo mbean = gridTaskInfos.get(j).get(i);
                    mbean.setClickFlag(true);
                    taskInfos.add(mbean);
                }
            }
        }
        return taskInfos;
    }

    /**
     * 从布局各子项的输入框中读取拼接好的文本信息
     *
     * @param layout 正在使用的线性布局
     * @param resId  指定显示文本的控件id
     * @return 拼接好的文本
     */
    public static String getJoinedText(LinearLayout layout, int resId) {
        //数据收集
        StringBuffer sb = new StringBuffer();
        if (layout == null) {
            return sb.toString();
        }
        // Each child must contain an EditText with resId, or findViewById returns null and getText
        // throws.
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = layout.getChildAt(i);
            EditText edit = view.findViewById(resId);
            String content = edit.getText().toString();
            // Empty inputs are skipped, but the separator test looks at the child index, not at
            // later content. Texts a, b and an empty last child append "a", separator, "b",
            // separator, so the result ends with the separator.
            if (!CommonUtils.isNullOrEmpty(content)) {
                sb.append(content);
                if (i != childCount - 1) {
                    sb.append(Separators.SEPARATOR_COMMA);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 从布局各子项的输入框中读取非空文本列表
     *
     * @param layout 正在使用的线性布局
     * @param resId  指定显示文本的控件id
     * @return 文本列表
     */
    public static List<String> getTextList(LinearLayout layout, int resId) {
        //数据收集
        List<String> textList = new ArrayList<>();
        if (layout == null) {
            return textList;
        }
        // Same walk as getJoinedText, but the non-empty texts are kept in child order as a list
        // instead of being joined.
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = layout.getChildAt(i);
            EditText edit = view.findViewById(resId);
            String content = edit.getText().toString();
            if (!CommonUtils.isNullOrEmpty(content)) {
                textList.add(content);
            }
        }
        return textList;
    }

    /**
     * 返回拍摄流程文字模版
     */
    public static List<TaskInfo> getFirstRowTasks(@NonNull OnePlanInfo bean) {
        List<TaskInfo> taskInfos = new ArrayList<>();
        List<List<TaskInfo>> gridTaskInfos = bean.getSubTask();
        // Unlike buildFirstRowTasks, this header is built from the part names and nothing else is
        // added. The converted list is returned as is when the grid is non-empty.
        if (CollectionUtils.isCollectionNotEmpty(gridTaskInfos)) {
            //第一行
            List<TaskInfo> first = SplitUtils.convert2FirstRowTask(bean.getPartNames());
            return first;
        }
        return taskInfos;
    }

    /**
     * 返回进度条颜色
     */
    public static int getProgressColor(@NonNull ProgressBean progress) {
        // 0 means no resource and is returned only for a null progress. Types 1 to 3 get their own
        // color, and any other type falls back to progress_font_gray.
        int itemBg = 0;
        if (progress != null) {
            switch (progress.getProgressType()) {
                case 1:
                    itemBg = R.color.progress_font_yellow;
                    break;
                case 2:
                    itemBg = R.color.progress_font_green;
                    break;
                case 3:
                    itemBg = R.color.progress_font_read;
                    break;
                default:
                    itemBg = R.color.progress_font_gray;
                    break;
            }
        }
        return itemBg;
    }

    /**
     * 返回进度条文字信息
     */
    public static String getProgressText(@NonNull ProgressBean progress, @NonNull Context context) {
        // Returns null for a null progress. Any unknown type falls back to the same received
        // string as type 1.
        String progressText = null;
        if (progress != null) {
            switch (progress.getProgressType()) {
                case 1:
                    progressText = ResourceUtils.getStringValue(context, R.string.received);
                    break;
                case 2:
                    progressText = ResourceUtils.getStringValue(context, R.string.commited);
                    break;
                case 3:
                    progressText = ResourceUtils.getStringValue(context, R.string.recalled_);
                    break;
                default:
                    progressText = ResourceUtils.getStringValue(context, R.string.received);
                    break;
            }
        }
        return progressText;
    }

    /**
     * 返回状态选项底部资源id
     */
    public static int getStatusBackground(@NonNull TaskInfo info) {
        // Task status codes start at 0, unlike progress types, which start at 1. A null info gives
        // 0, and status 3 shares the gray default.
        int itemBg = 0;
        if (info != null) {
            switch (info.getStatus()) {
                case 0:
                    itemBg = R.drawable.bg_round_2dp_red;
                    break;
                case 1:
                    itemBg = R.drawable.bg_round_2dp_orange;
                    break;
                case 2:
                    itemBg = R.drawable.bg_round_2dp_green;
                    break;
                default:
                    itemBg = R.drawable.bg_round_2dp_gray;
                    break;
            }
        }
        return itemBg;
    }

    /**
     * 返回状态选项字体颜色
     */
    public static int getStatusTextColor(@NonNull TaskInfo info) {
        // Status 3 has its own text color here, although getStatusBackground gives it the default
        // gray background.
        int itemBg = 0;
        if (info != null) {
            switch (info.getStatus()) {
                case 0:
                    itemBg = R.color.task_font_read;
                    break;
                case 1:
                    itemBg = R.color.task_font_yellow;
                    break;
                case 2:
                    itemBg = R.color.task_font_green;
                    break;
                case 3:
                    itemBg = R.color.light_gray_1;
                    break;
                default:
                    itemBg = R.color.black_1;
                    break;
            }
        }
        return itemBg;
    }
}
