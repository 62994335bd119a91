/*
 * Screen for editing a task's name and its ordered lists of steps and parts, each shown as
 * numbered rows of text inputs. init reads the starting values from intent extras. initData draws
 * them and asks the presenter to load the task, and dispalyData redraws the screen with the loaded
 * plan. Rows are keyed by zero-based index in TreeMaps, and typed text is kept in the input maps
 * by the same key, so a redraw can refill each row. Save reads the rows on screen, rejects
 * duplicate names in either list with a toast, joins each list into one string and sends
 * everything to the presenter with the task id. Delete goes to the presenter's confirmDelete.
 */
package com.velreren.youxi.business.plan.task.modify;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.guide.util.PlanTaskUtils;
import com.velreren.youxi.util.SplitUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@PageViewPingBack(rpage = "ns")
@StayingTimePingBack(rpage = "ns")
public class ModifyTaskActivity extends BaseActivity<IModifyTaskView, ModifyTaskPresenter> implements IModifyTaskView {
    private final String TAG = ModifyTaskActivity.class.getSimpleName();

    @BindView(R.id.tb_task_modify)
    CommonTitleBar mTb;

    @BindView(R.id.et_task_name)
    EditText mEtTaskName;
    @BindView(R.id.ll_create_task_segments)
    LinearLayout mLlCreateTaskSegments;
    @BindView(R.id.ll_create_task_parts)
    LinearLayout mLlCreateTaskParts;
    /**
     * Row counts for steps and parts. initSegmentNum and initPartNum index mOldSegments and
     * mOldParts up to these counts, so each count must not exceed the size of its list.
     */
    private int mSegmentsNum = 0;
    private int mPartsNum = 0;
    /**
     * Taken from the "cuttingTaskId" extra and used for loading, updating and deleting.
     */
    private String mTaskId;
    private String mTaskName;


    /**
     * Maps row index to original name for the rows to draw; only its key set decides which rows
     * appear and in what order.
     */
    private TreeMap<Integer, String> mSegmentsMap = new TreeMap<>();
    private TreeMap<Integer, String> mPartsMap = new TreeMap<>();
    /**
     * Last known text for each row index, used to refill inputs on a redraw. Entries here are only
     * added or overwritten, and are emptied in onDestroy.
     */
    private TreeMap<Integer, String> mSegmentMapInput = new TreeMap<>();
    private TreeMap<Integer, String> mPartMapInput = new TreeMap<>();

    /**
     * Start as the intent's lists; dispalyData replaces them with lists split from the loaded
     * plan.
     */
    private List<String> mOldSegments = new ArrayList<>();
    private List<String> mOldParts = new ArrayList<>();


    /**
     * Clears only non-empty lists, so a null list is left alone.
     */
    private void clear(List<String> list) {
        if (CollectionUtils.isCollectionNotEmpty(list)) {
            list.clear();
        }
    }

    /**
     * Takes a raw Map so either TreeMap fits; null or empty maps are skipped.
     */
    private void clear(Map mMap) {
        if (CollectionUtils.isMapNotEmpty(mMap)) {
            mMap.clear();
        }
    }


    /**
     * 按部位动态添加布局
     */
    private void displayPartList(final LinearLayout mLinearLayout) {
        // First saves the non-empty text from the rows currently shown into mPartMapInput,
        // overwriting values already there. It must run before removeAllViews drops those rows, or
        // typed text would be lost.
        getPartInputTexts();
        LayoutInflater mInflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams mParams;
        mLinearLayout.removeAllViews();
        Iterator<Integer> iterator = mPartsMap.keySet().iterator();
        while (iterator.hasNext()) {
            final int index = iterator.next();
            final View itemView = mInflater.inflate(R.layout.item_input_part_list, null);
            final TextView tvSegmentNo = (TextView) itemView.findViewById(R.id.tv_segment_1_name);

            // The template is filled with the one-based row number, so key 0 shows as part 1.
            String template = ResourceUtils.getStringValue(this, R.string.p_);
            final int displayIndex = index + 1;

            View divideView = itemView.findViewById(R.id.view_divider_line);
            // The divider is hidden on the row whose number equals the row count; with keys 0, 1
            // and 2, only row 3 hides it.
            if (displayIndex == mPartsMap.size()) {
                divideView.setVisibility(View.GONE);
            } else {
                divideView.setVisibility(View.VISIBLE);
            }

            // The tag holds the key, which getPartInputTexts uses to map a row back to its index.
            itemView.setTag(index);
            tvSegmentNo.setText(String.format(template, displayIndex));
            final EditText etInput = (EditText) itemView.findViewById(R.id.et_segment_1_name);
            final String valueInput = mPartMapInput.get(index);
            // An empty saved value leaves the freshly inflated field blank.
            if (!CommonUtils.isNullOrEmpty(valueInput)) {
                etInput.setText(valueInput);
            }

            mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            mLinearLayout.addView(itemView, mParams);
        }
    }

    /**
     * 按步骤动态添加布局
     */
    private void displaySegmentList(final LinearLayout mLinearLayout) {
        // Same flow as displayPartList, but for steps, using the segment_ label and
        // mSegmentMapInput.
        getSegmentInputTexts();
        LayoutInflater mInflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams mParams;
        mLinearLayout.removeAllViews();
        Iterator<Integer> iterator = mSegmentsMap.keySet().iterator();
        while (iterator.hasNext()) {
            final int index = iterator.next();
            final View itemView = mInflater.inflate(R.layout.item_input_segment_list, null);
            final TextView tvSegmentNo = (TextView) itemView.findViewById(R.id.tv_segment_1_name);
            final int displayIndex = index + 1;
            View divideView = itemView.findViewById(R.id.view_divider_line);
            if (displayIndex == mSegmentsMap.size()) {
                divideView.setVisibility(View.GONE);
            } else {
                divideView.setVisibility(View.VISIBLE);
            }

            itemView.setTag(index);
            tvSegmentNo.setText(String.format(ResourceUtils.getStringValue(ModifyTaskActivity.this, R.string.segment_), displayIndex));
            final EditText etInput = (EditText) itemView.findViewById(R.id.et_segment_1_name);
            final String valueInput = mSegmentMapInput.get(index);
            if (!CommonUtils.isNullOrEmpty(valueInput)) {
                etInput.setText(valueInput);
            }

            mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            mLinearLayout.addView(itemView, mParams);
        }
    }

    /**
     * Rebuilds both lists from the current counts and lists, then fills the name. It runs from
     * initData with intent values and from dispalyData with loaded ones. A null name leaves the
     * field's current text in place.
     */
    private void doDisplayData() {
        initSegmentNum();
        initPartNum();

        if (mTaskName != null) {
            mEtTaskName.setText(mTaskName);
        }
    }

    @Override
    public void afterHideInput() {

    }

    /**
     * Reads each part row's text back into mPartMapInput by its tag, so every child must carry the
     * Integer tag that displayPartList sets. Empty inputs are skipped, so clearing a field does
     * not remove the earlier value from the map.
     */
    private void getPartInputTexts() {
        View child = null;
        int childCount = mLlCreateTaskParts.getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = mLlCreateTaskParts.getChildAt(i);
            int index = (int) child.getTag();
            EditText etMain = child.findViewById(R.id.et_segment_1_name);
            String curInput = etMain.getText().toString();
            if (!CommonUtils.isNullOrEmpty(curInput)) {
                mPartMapInput.put(index, curInput);
            }
        }
    }

    /**
     * Same as getPartInputTexts, but for the step rows and mSegmentMapInput.
     */
    private void getSegmentInputTexts() {
        View child = null;
        int childCount = mLlCreateTaskSegments.getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = mLlCreateTaskSegments.getChildAt(i);
            int index = (int) child.getTag();
            EditText etMain = child.findViewById(R.id.et_segment_1_name);
            String curInput = etMain.getText().toString();
            if (!CommonUtils.isNullOrEmpty(curInput)) {
                mSegmentMapInput.put(index, curInput);
            }
        }
    }

    @OnClick({R.id.tv_task_save, R.id.tv_task_delete})
    void onClick(View v) {
        // Returns early when isFastDoubleClick reports true, so a quick second tap neither saves
        // nor deletes.
        if (isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_task_save:
                submit();
                break;
            case R.id.tv_task_delete:
                mPresenter.confirmDelete(mTaskId);
                break;
        }
    }


    @Override
    public void dispalyData(OnePlanInfo planInfo) {
        // A null plan leaves the screen unchanged.
        if (planInfo != null) {

            // The lists are replaced and mSegmentsNum and mPartsNum are recounted from them.
            mOldSegments = SplitUtils.spliteBySeprator(planInfo.getStepNames());
            mOldParts = SplitUtils.spliteBySeprator(planInfo.getPartNames());
            mSegmentsNum = CollectionUtils.isCollectionNotEmpty(mOldSegments) ? mOldSegments.size() : 0;
            mPartsNum = CollectionUtils.isCollectionNotEmpty(mOldParts) ? mOldParts.size() : 0;
            mTaskName = planInfo.getName();
            doDisplayData();
        }
    }

    /**
     * Rebuilds mPartsMap with keys 0 to mPartsNum-1 and writes the original names into
     * mPartMapInput under the same keys. When the count is 0 the map stays empty and the layout is
     * not redrawn, so rows already shown stay on screen.
     */
    private void initPartNum() {
        if (mPartsMap != null) {
            mPartsMap.clear();
        }
        if (mPartsNum > 0) {
            for (int i = 0; i < mPartsNum; i++) {
                mPartsMap.put(i, mOldParts.get(i));
                mPartMapInput.put(i, mOldParts.get(i));
            }
            displayPartList(mLlCreateTaskParts);
        }
    }

    /**
     * Same as initPartNum, but for steps.
     */
    private void initSegmentNum() {
        if (mSegmentsMap != null) {
            mSegmentsMap.clear();
        }

        if (mSegmentsNum > 0) {
            for (int i = 0; i < mSegmentsNum; i++) {
                mSegmentsMap.put(i, mOldSegments.get(i));
                mSegmentMapInput.put(i, mOldSegments.get(i));
            }
            displaySegmentList(mLlCreateTaskSegments);
        }
    }

    /**
     * 按钮保存
     */
    private void save() {
        new BiDataClickListener() {

            @Override
            protected void doBusiness(View view) {
                submit();
            }

            @Override
            protected JSONObject getBiData() {
                return new JSONObject();
            }
        };
        submit();
    }

    /**
     * Reads the values from the input rows on screen, not from the maps. Steps are checked for
     * duplicates before parts, so only the first failing list shows a toast and nothing is sent.
     * The task name is passed as typed, with no emptiness check here.
     */
    private void submit() {
        String taskName = mEtTaskName.getText().toString();
        //步骤
        List<String> segmentList = PlanTaskUtils.getTextList(mLlCreateTaskSegments, R.id.et_segment_1_name);
        String segmentName = SplitUtils.convertList2String(segmentList);
        boolean hasDuplicate = PlanTaskUtils.hasDuplicate(segmentList);
        if (hasDuplicate) {
            ToastUtils.showMessageWithState(this, ResourceUtils.getStringValue(this, R.string.segment_name_not_same), false);
            return;
        }
        //部位
        List<String> partList = PlanTaskUtils.getTextList(mLlCreateTaskParts, R.id.et_segment_1_name);
        String partName = SplitUtils.convertList2String(partList);
        boolean hasDuplicatePart = PlanTaskUtils.hasDuplicate(partList);
        if (hasDuplicatePart) {
            ToastUtils.showMessageWithState(this, ResourceUtils.getStringValue(this, R.string.part_name_not_same), false);
            return;
        }
        //修改任务
        mPresenter.updateTask(taskName, segmentName, partName, mTaskId);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Reads the starting lists, task id and name from the intent. A count is set only for a
     * non-empty list and otherwise stays 0, which keeps initSegmentNum and initPartNum from
     * indexing a null list.
     */
    @Override
    public void init() {
        Intent intent = getIntent();
        if (intent != null) {
            mOldSegments = (ArrayList<String>) intent.getSerializableExtra("segmentData");
            mOldParts = (ArrayList<String>) intent.getSerializableExtra("partData");
            mTaskId = intent.getStringExtra("cuttingTaskId");
            if (CollectionUtils.isCollectionNotEmpty(mOldParts)) {
                mPartsNum = mOldParts.size();
            }
            if (CollectionUtils.isCollectionNotEmpty(mOldSegments)) {
                mSegmentsNum = mOldSegments.size();
            }
            mTaskName = intent.getStringExtra("taskName");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the title bar library's keyboard helper to this window once it is attached.
        com.wuhenzhizao.titlebar.utils.KeyboardConflictCompat.assistWindow(getWindow());
    }

    @Override
    public void initData() {
        setBackComfirm(true);
        // Draws the intent data at once; when loadTask leads to dispalyData, both lists are drawn
        // again.
        doDisplayData();
        mPresenter.loadTask(mTaskId);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_modify_task;
    }

    @Override
    protected ModifyTaskPresenter createPresenter() {
        return new ModifyTaskPresenter(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        // The left button and the left text both act as back.
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                switch (action) {
                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                        onBackPressed();
                        break;
                    case CommonTitleBar.ACTION_RIGHT_BUTTON:
                        if (isFastDoubleClick()) {
                            return;
                        }

                        break;
                    case CommonTitleBar.ACTION_LEFT_TEXT:
                        onBackPressed();
                        break;
                    case CommonTitleBar.ACTION_RIGHT_TEXT:
                        if (isFastDoubleClick()) {
                            return;
                        }
                        break;
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the lists, counts and input maps after super.onDestroy; mSegmentsMap and
        // mPartsMap are not cleared here.
        clear(mOldSegments);
        clear(mOldParts);
        mPartsNum = 0;
        mSegmentsNum = 0;
        clear(mSegmentMapInput);
        clear(mPartMapInput);
    }
}
