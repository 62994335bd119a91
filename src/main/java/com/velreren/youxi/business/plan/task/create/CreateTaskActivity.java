/*
 * Screen for creating a task from a name plus two editable lists of entries: segments (1 to 12,
 * default 4) and parts (1 to 24, default 3), each drawn as inflated rows in its own LinearLayout.
 * A count can change through the plus and minus buttons, through a typed count once its field
 * loses focus, or through "same as last". Each of these updates mSegmentsNum or mPartsNum and
 * calls initSegmentNum or initPartNum, which rebuild the index map and redraw the rows while
 * carrying typed text over through the input maps. On submit, the row texts are joined with a
 * comma separator, with numbered default names filling blank rows, saved through SharePrefUtil for
 * reuse, and passed to the presenter along with the current project id. Validation runs when the
 * keyboard hides and either enables or dims the create button.
 */
package com.velreren.youxi.business.plan.task.create;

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
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.constants.Separators;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.util.SharePrefUtil;
import com.velreren.youxi.util.SplitUtils;
import com.wuhenzhizao.titlebar.utils.KeyboardConflictCompat;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

@PageViewPingBack(rpage = "ns")
@StayingTimePingBack(rpage = "ns")
public class CreateTaskActivity
        extends BaseActivity<ICreateTaskView, CreateTaskPresenter>
        implements ICreateTaskView{

    private final String TAG = CreateTaskActivity.class.getSimpleName();

    /**
     * Names loaded by "same as last". It starts empty, so nothing is preloaded until that button
     * is pressed. initSegmentNum copies these names into the input map for the leading indices on
     * every rebuild.
     */
    private List<String> mOldSegments = new ArrayList<>();
    private List<String> mOldParts = new ArrayList<>();
    /**
     * Written by checkInput and read by changeButton to decide the create button's look and
     * clickability.
     */
    private boolean mInputValid = false;

    /**
     * The plus and minus buttons and checkSegmentInputNum keep the count within these bounds.
     * "Same as last" sets the count straight from the size of the stored list.
     */
    private final int MIN_SEGMENT_NUM = 1;
    private final int MAX_SEGMENT_NUM = 12;
    private final int DEFAULT_SEGMENT_NUM = 4;

    private final int MIN_PART_NUM = 1;
    private final int MAX_PART_NUM = 24;
    private final int DEFAULT_PART_NUM = 3;

    /**
     * These flags are true while the matching count field has focus and false after it loses
     * focus. They are set in initListener.
     */
    private boolean mEtPartInputNumFlag = false;
    private boolean mEtSegmentInputNumFlag = false;


    /**
     * 输入部分，默认四个
     */
    private int mSegmentsNum = DEFAULT_SEGMENT_NUM;
    /**
     * Number of part rows; it plays the same role as mSegmentsNum for the parts list.
     */
    private int mPartsNum = DEFAULT_PART_NUM;

    /**
     * Keys run from 0 to count minus 1, each mapped to itself. Its size is the row count, and the
     * ascending TreeMap order gives the row order. checkInput treats an empty map as invalid
     * input.
     */
    private TreeMap<Integer,Integer> mSegmentsMap = new TreeMap<Integer,Integer>();
    /**
     * Part counterpart of mSegmentsMap. initPartNum rebuilds it and displayPartList iterates over
     * it.
     */
    private TreeMap<Integer,Integer> mPartsMap = new TreeMap<Integer,Integer>();

    //输入的segment数据
    private TreeMap<Integer,String> mSegmentMapInput = new TreeMap<Integer,String>();
    //输入的Part 数据
    private TreeMap<Integer,String> mPartMapInput = new TreeMap<Integer,String>();

    //输入的segment数据
    private List<String> mSegmentList = new ArrayList<>();
    /**
     * getParts refills this list with the final part names in row order, clearing it on every
     * call.
     */
    private List<String> mPartList = new ArrayList<>();

    @BindView(R.id.tb_create_task)
    CommonTitleBar mTb;
    @BindView(R.id.tv_create_task)
    TextView mTvCreateTask;
    @BindView(R.id.ll_create_task_segments)
    LinearLayout mLlCreateTaskSegments;
    @BindView(R.id.et_task_name)
    EditText mEtTaskName;

    @BindView(R.id.et_create_task_part_num)
    EditText mEtPartNum;
    @BindView(R.id.et_create_task_segment_num)
    TextView mEtSegmentNum;

    @BindView(R.id.ll_create_task_parts)
    LinearLayout mLlCreateTaskParts;
    @Override
    public void init() {

    }
    /**
     * With the default counts this draws 4 segment rows and 3 part rows before the user changes
     * anything.
     */
    @Override
    public void initData() {
        setBackComfirm(true);
        initSegmentNum();
        initPartNum();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        // When the count field loses focus, the typed number is parsed, clamped and applied, and
        // the rows are rebuilt.
        mEtSegmentNum.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                checkSegmentInputNum();
                mEtSegmentInputNumFlag = false;
            }else{
                mEtSegmentInputNumFlag = true;
            }
        });

        mEtPartNum.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                checkPartInputNum();
                mEtPartInputNumFlag = false;
            }else{
                mEtPartInputNumFlag = true;
            }
        });

        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Left title bar actions go back. Right actions save, with fast double taps
                // ignored so one tap sends one request.
                if(action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT){
                    //返回
                    onBackPressed();
                }else if(action == CommonTitleBar.ACTION_RIGHT_TEXT || action == CommonTitleBar.ACTION_RIGHT_BUTTON){
                    //保存
                    if (isFastDoubleClick()) {
                        return;
                    }
                    save();
                }
            }
        });
    }

    private void changeButton(){
        if(mInputValid){
            enableBtn();
        }else{
            disableBtn();
        }
    }

    /**
     * 校验输入信息是否合法
     */
    private void checkInput(){
        // Clearing focus fires the focus listeners of both count fields. Any pending typed count
        // is therefore clamped and its rows rebuilt before the maps are checked below.
        mEtPartNum.clearFocus();
        mEtSegmentNum.clearFocus();

        String name = mEtTaskName.getText().toString();
        // The input is valid only when the name has 1 to 20 characters and both lists have at
        // least one row. For example, a 21-character name disables the button.
        if(CommonUtils.isNullOrEmpty(name) || name.length()>20 || mPartsMap.size()<=0 || mSegmentsMap.size()<=0){
            mInputValid = false;
        }else{
            mInputValid = true;
        }

        changeButton();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        KeyboardConflictCompat.assistWindow(getWindow());
    }

    /**
     * checkInput is called from here and nowhere else in this class, so the create button's state
     * is refreshed each time the keyboard hides.
     */
    @Override
    public void afterHideInput() {
        checkInput();
    }

    /**
     * 检查用户输入的子步骤数目是否合法
     */
    private void checkSegmentInputNum(){
        String segmentNum = mEtSegmentNum.getText().toString();
        //不为空则矫正
        if(segmentNum!=null){
            // The number is clamped to the bounds, with a toast for each correction. For example,
            // typing 0 becomes 1 with the "not smaller" tip, and typing 15 becomes 12 with the
            // "not bigger" tip.
            int inputNum = CommonUtils.parseIntSafe(segmentNum);
            if(inputNum<MIN_SEGMENT_NUM){
                //提示，子步骤数量不小于
                inputNum  = MIN_SEGMENT_NUM;
                ToastUtils.showMessageWithState(this, String.format(ResourceUtils.getStringValue(this, R.string.segment_num_not_smaller_tips),MIN_SEGMENT_NUM),false);
            }

            if(inputNum > MAX_SEGMENT_NUM){
                //提示，子步骤数量不大于
                inputNum = MAX_SEGMENT_NUM;
                ToastUtils.showMessageWithState(this, String.format(ResourceUtils.getStringValue(this, R.string.segment_num_not_bigger_tips),MAX_SEGMENT_NUM),false);
            }

            // The rows are rebuilt even when the value did not change.
            mSegmentsNum = inputNum;
            initSegmentNum();
        }
    }


    /**
     * 检查用户输入的部分数目是否合法
     */
    private void checkPartInputNum(){
        String partNum = mEtPartNum.getText().toString();
        //不为空则矫正
        if(partNum!=null){
            // Same clamping for parts: for example, 30 becomes 24 and 0 becomes 1, each with its
            // toast.
            int inputNum = CommonUtils.parseIntSafe(partNum);
            if(inputNum<MIN_PART_NUM){
                //提示，片段数量不小于
                inputNum  = MIN_PART_NUM;
                ToastUtils.showMessageWithState(this, String.format(ResourceUtils.getStringValue(this, R.string.part_num_not_smaller_tips),MIN_PART_NUM),false);
            }

            if(inputNum > MAX_PART_NUM){
                //提示，片段数量不大于
                inputNum = MAX_PART_NUM;
                ToastUtils.showMessageWithState(this, String.format(ResourceUtils.getStringValue(this, R.string.part_num_not_bigger_tips),MAX_PART_NUM),false);
            }

            mPartsNum = inputNum;
            initPartNum();
        }
    }


    /**
     * 展示步骤
     */
    private void displaySegmentList(LinearLayout ll){
        // The text typed into the current rows must be saved into mSegmentMapInput first, because
        // removeAllViews below discards those rows.
        getSegmentInputTexts();
        LayoutInflater inflater = LayoutInflater.from(this);
        ll.removeAllViews();
        Iterator<Integer> iterator = mSegmentsMap.keySet().iterator();
        int k = 0;
        while (iterator.hasNext()){
            // k is the row index. Keys equal their values, and iteration runs in ascending order.
            k = iterator.next();
            View segment = inflater.inflate(R.layout.item_input_segment_list,null);
            TextView tv = segment.findViewById(R.id.tv_segment_1_name);
            String segm = ResourceUtils.getStringValue(this,R.string.segment_);
            //分隔线
            View divider = segment.findViewById(R.id.view_divider_line);
            // Keys run from 0 to size minus 1, so only the last row matches here and has its
            // divider hidden. With 4 rows, the divider is hidden at k = 3.
            if((k+1)==mSegmentsMap.size()){
                divider.setVisibility(View.GONE);
            }else{
                divider.setVisibility(View.VISIBLE);
            }
            // The tag lets getSegmentInputTexts map each row back to its index after a redraw.
            segment.setTag(k);

            //填入默认名称
            tv.setText(String.format(segm,k+1));

            //填充输入文字
            EditText et = segment.findViewById(R.id.et_segment_1_name);
            // The input map is never trimmed, so text typed in row 4 survives a drop to 3 rows and
            // reappears when the count goes back to 4.
            String text = mSegmentMapInput.get(k);
            if(!CommonUtils.isNullOrEmpty(text)){
                et.setText(text);
            }

            ll.addView(segment,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 展示部分
     */
    private void displayPartList(LinearLayout ll){
        // Saves the part rows' text before they are removed, for the same reason as in
        // displaySegmentList.
        getPartInputTexts();
        LayoutInflater inflater = LayoutInflater.from(this);
        ll.removeAllViews();
        Iterator<Integer> iterator = mPartsMap.keySet().iterator();
        int k = 0;
        while (iterator.hasNext()){
            k = iterator.next();
            View segment = inflater.inflate(R.layout.item_input_part_list,null);
            TextView tv = segment.findViewById(R.id.tv_segment_1_name);
            String segm = ResourceUtils.getStringValue(this,R.string.p_);
            //分隔线
            View divider = segment.findViewById(R.id.view_divider_line);
            // The last part row has no divider; with 3 rows that is k = 2.
            if((k+1)==mPartsMap.size()){
                divider.setVisibility(View.GONE);
            }else{
                divider.setVisibility(View.VISIBLE);
            }
            // The tag holds the index that getPartInputTexts reads back.
            segment.setTag(k);
            //填入默认名称
            tv.setText(String.format(segm,k+1));

            //填充输入文字
            EditText et = segment.findViewById(R.id.et_segment_1_name);
            String text = mPartMapInput.get(k);
            if(!CommonUtils.isNullOrEmpty(text)){
                et.setText(text);
            }

            ll.addView(segment,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
    /**
     * 设置最新的输入数据
     */
    private void getSegmentInputTexts(){
        // On the first draw the layout has no children, so nothing is saved. Afterwards every
        // child has an Integer tag set by displaySegmentList, which the cast below depends on.
        int total = mLlCreateTaskSegments.getChildCount();
        for(int i=0; i<total; i++){
            View segment = mLlCreateTaskSegments.getChildAt(i);
            int k = (int) segment.getTag();
            EditText tv = segment.findViewById(R.id.et_segment_1_name);
            String segmentname = tv.getText().toString();
            //有输入才放入map
            if(!CommonUtils.isNullOrEmpty(segmentname)){
                // Empty rows are skipped, so they never replace a value already stored for that
                // index.
                mSegmentMapInput.put(k,segmentname);
            }
        }
    }

    /**
     * 设置最新的输入数据
     */
    private void getPartInputTexts(){
        // Part version of getSegmentInputTexts; it relies on the tags set by displayPartList.
        int total = mLlCreateTaskParts.getChildCount();
        for(int i=0; i<total; i++){
            View segment = mLlCreateTaskParts.getChildAt(i);
            int k = (int) segment.getTag();
            EditText tv = segment.findViewById(R.id.et_segment_1_name);
            String segmentname = tv.getText().toString();
            //有输入才放入map
            if(!CommonUtils.isNullOrEmpty(segmentname)){
                mPartMapInput.put(k,segmentname);
            }
        }
    }
    /**
     * 获取片段的内容
     */
    private String getSegments(){
        // Reads the visible rows directly, not the maps. A blank row gets a numbered default from
        // the segment_ format string. For example, rows "A", blank, "C" give "A", the default for
        // 2, and "C", joined with SEPARATOR_COMMA and with no separator after the last.
        mSegmentList.clear();
        StringBuffer sb = new StringBuffer();
        int total = mLlCreateTaskSegments.getChildCount();
        String segm = ResourceUtils.getStringValue(this,R.string.segment_);
        for(int i=0; i<total; i++){
            View segment = mLlCreateTaskSegments.getChildAt(i);
            EditText tv = segment.findViewById(R.id.et_segment_1_name);
            String segmentname = tv.getText().toString();
            if(CommonUtils.isNullOrEmpty(segmentname)){
                segmentname = String.format(segm,i+1);
            }
            sb.append(segmentname);
            if(i<total-1){
                sb.append(Separators.SEPARATOR_COMMA);
            }
            mSegmentList.add(segmentname);
        }
        return sb.toString();
    }

    /**
     * 获取环节的内容
     */
    private String getParts(){
        // Same as getSegments for parts, with blank rows named from the p_ format string.
        mPartList.clear();
        StringBuffer sb = new StringBuffer();
        int total = mLlCreateTaskParts.getChildCount();
        String segm = ResourceUtils.getStringValue(this,R.string.p_);
        for(int i=0; i<total; i++){
            View segment = mLlCreateTaskParts.getChildAt(i);
            EditText tv = segment.findViewById(R.id.et_segment_1_name);
            String segmentname = tv.getText().toString();
            if(CommonUtils.isNullOrEmpty(segmentname)){
                segmentname = String.format(segm,i+1);
            }
            sb.append(segmentname);
            if(i<total-1){
                sb.append(Separators.SEPARATOR_COMMA);
            }
            mPartList.add(segmentname);
        }
        return sb.toString();
    }


    /**
     * 初始化步骤数量
     */
    private void initSegmentNum(){
        // Rebuilds the index map from scratch for the new count.
        if(mSegmentsMap!=null){
            mSegmentsMap.clear();
        }
        //构造map初始化内容
        if(mSegmentsNum>0){
            //如果有之前的，优先填入之前的
            int size = 0;
            // Old names are copied only for indices below both their count and mSegmentsNum; for
            // example, 5 old names with a count of 3 copy the first 3. displaySegmentList then
            // saves the current rows' non-empty text over these entries, so loaded names appear
            // only in rows that are empty or newly added.
            if(CollectionUtils.isCollectionNotEmpty(mOldSegments)){
                size = mOldSegments.size();
            }

           for(int i=0; i<mSegmentsNum; i++){
               mSegmentsMap.put(i,i);
               if(size>0 && i<size){
                   mSegmentMapInput.put(i,mOldSegments.get(i));
               }
           }

            //设置数量
            mEtSegmentNum.setText(CommonUtils.intToString(mSegmentsNum));
            //展示Segment 内容集合
            displaySegmentList(mLlCreateTaskSegments);
        }
    }


    /**
     * 初始化部分数量
     */
    private void initPartNum(){
        if(mPartsMap!=null){
            mPartsMap.clear();
        }

        //构造map初始化内容
        if(mPartsNum>0){
            //如果有之前的，优先填入之前的
            int size = 0;
            if(CollectionUtils.isCollectionNotEmpty(mOldParts)){
                size = mOldParts.size();
            }
            // Fills part indices and copies old part names, with the same overlay rule as
            // initSegmentNum.
            for(int i=0; i<mPartsNum; i++){
                mPartsMap.put(i,i);
                if(size>0 && i<size){
                    mPartMapInput.put(i,mOldParts.get(i));
                }
            }

            //设置编辑
            mEtPartNum.setText(CommonUtils.intToString(mPartsNum));
            //展示Part 内容集合
            displayPartList(mLlCreateTaskParts);
        }
    }

    @OnClick({R.id.iv_segment_num_add,R.id.iv_segment_num_minus,R.id.tv_segment_same_as_last
            ,R.id.iv_create_task_part_num_add,R.id.iv_create_task_part_num_minus,R.id.tv_create_task,R.id.tv_part_same_as_last})
        void onClick(View v){
            // One fast-double-click guard covers all seven bound views.
            if (isFastDoubleClick()) {
                return;
            }
        switch (v.getId()){
            //保存
            case R.id.tv_create_task:
                submit();
                break;
            //子步骤数量增加
            case R.id.iv_segment_num_add:
                //数量不超过MAX_SEGMENT_NUM
                if(mSegmentsNum<(MAX_SEGMENT_NUM)){
                    mSegmentsNum+=1;
                    initSegmentNum();
                }else{
                    //提示，子步骤数量不大于
                    ToastUtils.showMessageWithState(this, String.format(ResourceUtils.getStringValue(this, R.string.segment_num_not_bigger_tips),MAX_SEGMENT_NUM),false);
                }
                break;
            case R.id.iv_segment_num_minus:
                //数量不小于MIN_SEGMENT_NUM
                if(mSegmentsNum>MIN_SEGMENT_NUM){
                    mSegmentsNum-=1;
                    initSegmentNum();
                }else{
                    //提示，子步骤数量不小于
                    ToastUtils.showMessageWithState(this, String.format(ResourceUtils.getStringValue(this, R.string.segment_num_not_smaller_tips),MIN_SEGMENT_NUM),false);
                }
                break;
            //与上次相同
            case R.id.tv_segment_same_as_last:
                // Reloads the step names that submit saved last time. The count becomes the number
                // of names, so three saved names give three rows. If nothing usable is stored, the
                // screen stays as it is.
                mOldSegments = SplitUtils.spliteBySeprator(SharePrefUtil.getLastCuttingTaskStepsName(this));
                if(CollectionUtils.isCollectionNotEmpty(mOldSegments)){
                    mSegmentsNum = mOldSegments.size();
                    initSegmentNum();
                }
                break;

            case R.id.iv_create_task_part_num_add:
                //数量不超过MAX_PART_NUM
                if(mPartsNum<(MAX_PART_NUM)){
                    mPartsNum+=1;
                    initPartNum();
                }else{
                    //提示，部分数量不大于
                    ToastUtils.showMessageWithState(this, String.format(ResourceUtils.getStringValue(this, R.string.part_num_not_bigger_tips),MAX_PART_NUM),false);
                }
                break;
             case R.id.iv_create_task_part_num_minus:
                //数量不小于MIN_PART_NUM
                if(mPartsNum>MIN_PART_NUM){
                    mPartsNum-=1;
                    initPartNum();
                }else{
                    //提示，部分数量不小于
                    ToastUtils.showMessageWithState(this, String.format(ResourceUtils.getStringValue(this, R.string.part_num_not_smaller_tips),MIN_PART_NUM),false);
                }
                break;
            //与上次相同
            case R.id.tv_part_same_as_last:
                // Same as above for part names; the count is set from the list size.
                mOldParts = SplitUtils.spliteBySeprator(SharePrefUtil.getLastCuttingTaskPartsName(this));
                if(CollectionUtils.isCollectionNotEmpty(mOldParts)){
                    mPartsNum = mOldParts.size();
                    initPartNum();
                }
                break;

        }
    }


    private void save(){
        new BiDataClickListener(){
            @Override
            protected void doBusiness(View v) {
                submit();
            }

            @Override
            protected JSONObject getBiData() {

                return new JSONObject();
            }
        };

        // The title bar save ends up in the same submit path as the create button.
        submit();
    }


    /**
     * 提交信息
     */
    private void submit(){
        // getSegments and getParts also refill mSegmentList and mPartList. The joined strings are
        // saved before the request is sent, so "same as last" can reload them whatever the
        // request's outcome.
        String steps = getSegments();
        String parts = getParts();
        String projectId = ProjectServiceImpl.getInstance().getCurrentProjectId();
        //保存下，这样可以重用，下次显示的时候优先显示
        SharePrefUtil.saveCuttingTask(this,steps,parts);
        //创建任务
        mPresenter.createTask(mEtTaskName.getText().toString(),steps,parts,projectId);
    }

    @Override
    protected CreateTaskPresenter createPresenter() {
        return new CreateTaskPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_create_task;
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the bottom exit animation to every finish, including finishes triggered by back.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    /**
     * Full opacity and clickable, the counterpart of disableBtn's 0.3 alpha and non-clickable
     * state.
     */
    private  void enableBtn(){

        mTvCreateTask.setAlpha(1f);
            mTvCreateTask.setClickable(true);

    }
    private  void disableBtn(){
        mTvCreateTask.setAlpha(0.3f);
        mTvCreateTask.setClickable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
