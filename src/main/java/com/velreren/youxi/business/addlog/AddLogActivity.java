/*
 * Screen for creating a log sheet (场记单). The user enters a title, picks people from a tag flow,
 * picks an effective date and can turn on a numeric password. Each input updates a validity flag,
 * and checkValid combines the flags into mIsAllValid, which colours and enables the title bar's
 * save text. selecetPeople records the chosen tag names, and a LocalDateEvent on the main thread
 * replaces the date. Saving re-checks the title and people, builds a JSON object for the
 * presenter's savelog, and saveCallback then toasts, broadcasts a reload for the project and
 * closes.
 */
package com.velreren.youxi.business.addlog;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.calendar.activity.MonthActivity;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.event.LocalDateEvent;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CollectionHelper;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.date.DateHelper;
import com.velreren.youxi.tag.TagHelper;
import com.velreren.youxi.tag.constant.TagConstants;
import com.velreren.youxi.tag.model.SelectedTag;
import com.velreren.youxi.ui.flowlayout.FlowLayout;
import com.velreren.youxi.ui.flowlayout.TagAdapter;
import com.velreren.youxi.ui.flowlayout.TagFlowLayout;
import com.velreren.youxi.util.CheckUtil;
import com.velreren.youxi.util.EventUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

/**
 * 新建场记单
 */
@PageViewPingBack(rpage = "ns")
@StayingTimePingBack(rpage = "ns")
public class AddLogActivity
        extends BaseActivity<IAddLogView, AddLogPresenter>
        implements IAddLogView {
    /**
     * Number of tag lines shown while the people list is folded; getLine folds the list only when
     * it has more lines than this.
     */
    private final int DEFAULT_DISPLAY_LINE = 3;
    /**
     * Line limit applied by displayUnfold when the list is expanded.
     */
    private final int MAX_LINE = 100;
    private final String TAG = AddLogActivity.class.getSimpleName();

    @BindView(R.id.tb_create_log)
    CommonTitleBar mTb;

    @BindView(R.id.tv_use_date)
    TextView mUseDate;

    @BindView(R.id.rl_use_date)
    RelativeLayout mRlData;

    @BindView(R.id.fl_create_log_people)
    TagFlowLayout mFlPeople;

    @BindView(R.id.iv_arrow_down)
    ImageView mDownArrow;

    @BindView(R.id.iv_arrow_up)
    ImageView mUpArrow;

    @BindView(R.id.et_create_log_title)
    EditText mEtTitle;

    @BindView(R.id.et_add_log_pass)
    EditText mEtPass;

    @BindView(R.id.ll_pass)
    LinearLayout mllPass;

    @BindView(R.id.sh_encrypt)
    Switch mShEncrpt;

    private TagAdapter mEditAdapter;

    /**
     * TITLE and PASS pick which check dealEditorInput and checkInput run, and index EDIT_TEXT for
     * getTips: 0 gives "标题" and 1 gives "密码".
     */
    private final int TITLE = 0;
    private final int PASS = 1;

    private final String[] EDIT_TEXT = new String[]{"标题", "密码"};

    /**
     * Names of the selected people tags, each mapped to true. Unselecting removes the entry, so
     * the size is the number of selected names, and an empty map blocks saving.
     */
    private Map<String, Boolean> selecetPeople = new HashMap<String, Boolean>();

    private Map<String, Boolean> selectField = new LinkedHashMap<String, Boolean>();

    /**
     * All the project's people as one string joined by TagConstants.DEFAULT_TAG_HOST.
     * displayPeople splits it into tags, and getSelectedPeople sends it whole when only "所有人物" is
     * chosen.
     */
    private String mAllPeople;

    private String mProjectId;
    /**
     * Effective date sent on save; it is today by default and replaced by onSelectDateEvent.
     */
    private LocalDate mLocalDate;

    private boolean mIsTitleValid = false;
    /**
     * Starts true because displayPeople preselects "所有人物".
     */
    private boolean mIsSelectedPeople = true;

    /**
     * Counted by checkValid only while the password row is visible. The encrypt switch sets it
     * false when it shows the row and true when it hides it.
     */
    private boolean mIsPassValid = false;
    /**
     * Combined result of checkValid; changeButton and afterHideInput read it to set the save
     * text's colour and clickability.
     */
    private boolean mIsAllValid = false;

    /**
     * 页面退出动画
     */
    @Override
    public void finish() {
        super.finish();
        // Replaces the default close transition with the bottom_silent/bottom_out pair, set right
        // after super.finish.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_log;
    }

    @Override
    public void initListener() {
        mDownArrow.setOnClickListener(view -> clickCallBack(view));
        mUpArrow.setOnClickListener(view -> clickCallBack(view));
        mRlData.setOnClickListener(view -> clickCallBack(view));
        // Leaving a field re-runs its check, so a bad value gets a toast even if the keyboard
        // action is never pressed; 0 here is TITLE.
        mEtTitle.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                mIsTitleValid = checkInput(mEtTitle, 0);
                checkValid();
            }
        });
        mEtPass.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                mIsPassValid=checkPwd(mEtPass);
                checkValid();
            }
        });
        // Turning encryption on shows the password row and marks the password invalid until a
        // valid entry, so saving stays disabled. Turning it off hides the row, which takes the
        // password out of checkValid.
        mShEncrpt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mllPass.setVisibility(View.VISIBLE);
                    mIsPassValid=false;
                } else {
                    mllPass.setVisibility(View.GONE);
                    mIsPassValid=true;
                }
                checkValid();
            }
        });
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Left actions go back. Right actions save, and a fast second tap is ignored.
                if (action == CommonTitleBar.ACTION_LEFT_TEXT || action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    onBackPressed();
                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT || action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    //save
                    if(!isFastDoubleClick()){
                        save();
                    }
                }
            }
        });

        // The keyboard's send, done or Enter key on either field runs the same check as losing
        // focus.
        dealEditorInput(mEtTitle, TITLE);
        dealEditorInput(mEtPass, PASS);

        //对标题的输入的监听
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty title only greys the save text and leaves the flags as they are;
                // non-empty text is checked on every edit.
                if (editable == null || editable.length() < 1) {
                    mTb.setRightTextColor(ResourceUtils.getColorValue(AddLogActivity.this, R.color.right_btn_gray));
                } else {
                    mIsTitleValid = checkInput(mEtTitle, TITLE);
                    checkValid();
                }
            }
        });

        //对密码的输入的监听
        mEtPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The password is checked only at exactly 4 characters, e.g. "12" marks it invalid
                // and greys the button while "1234" runs checkPwd.
                if (editable == null || editable.length() != 4) {
                    mTb.setRightTextColor(ResourceUtils.getColorValue(AddLogActivity.this, R.color.right_btn_gray));
                    mIsPassValid = false;
                    checkValid();
                } else {
                    mIsPassValid =checkPwd(mEtPass);
                    checkValid();
                }
            }
        });
    }

    private void checkValid() {
        // Title and people are always required, and the password counts only while its row is
        // visible. Example: title valid, people selected, row visible holding "12" gives true &&
        // true && false = false, so the save text stays grey.
        mIsAllValid = mIsTitleValid && mIsSelectedPeople;
        if (mllPass.getVisibility() == View.VISIBLE) {
            mIsAllValid&=mIsPassValid;
        }
        changeButton();
    }

    private void changeButton() {
        // Clickability and colour of the right text are always set together from mIsAllValid.
        if (mIsAllValid) {
            mTb.getRightTextView().setClickable(true);
            mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.light_green));
        } else {
            mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.right_btn_gray));
            mTb.getRightTextView().setClickable(false);
        }
    }



    /**
     * 对标题的校验
     */
    private boolean checkInput(final EditText editText, int title) {
        // Checks run in order, and the first failure shows a toast and returns false: all digits
        // (title only), then blank, then characters outside CheckUtil's rule, then a leading or
        // trailing "-". For example, "123" as a title fails on the first check. A null field
        // counts as valid.
        if (editText != null) {
            String inputStr = editText.getText().toString();

            //标题不能全是数字
            if (title == TITLE) {
                if (CheckUtil.isAllDigital(inputStr)) {
                    ToastUtils.showSuccessMessage(AddLogActivity.this, "标题不能是纯数字");
                    return false;
                }
            }

            //空校验
            if (StringUtils.isBlank(inputStr)) {
                ToastUtils.showSuccessMessage(BaseApp.getContext(), getTips(title));
                return false;
            }
            //规则校验
            String include_ = "-";
            if (!CheckUtil.isInputRuleInclude_(inputStr)) {
                ToastUtils.showSuccessMessage(BaseApp.getContext(), "只能输入中英文，数字，" + include_);
                return false;
            }
            //-不能是开头和结尾
            if (inputStr.startsWith(include_) || inputStr.endsWith(include_)) {
                ToastUtils.showSuccessMessage(BaseApp.getContext(), "不能以短线开头和结尾");
                return false;
            }
        }
        return true;
    }

    /**
     * 校验密码
     */
    private boolean checkPwd(@NonNull EditText editText) {
        // Fewer than four characters fails at once and also updates mIsPassValid and the button
        // here; otherwise the text must be all digits. The text watcher calls this only at exactly
        // four characters, so longer text reaches the digit check only through focus loss or the
        // keyboard action.
        if(editText.length()<4){
            mIsPassValid=false;
            ToastUtils.showSuccessMessage(this, "密码只能4位数字");
            checkValid();
            return false;
        }

        // The flag is written here as well as by each caller's assignment of the return value.
        mIsPassValid=CheckUtil.isAllDigital(editText.getText().toString());
        if(!mIsPassValid){
            ToastUtils.showSuccessMessage(this, "密码只能是数字");
            return false;
        }
        return true;
    }

    /**
     * @return 输入提示
     */
    private String getTips(int title) {
        // An out-of-range index leaves the label empty: getTips(0) gives "请输入标题" but getTips(5)
        // gives "请输入".
        String tips = "";
        if (title > -1 && title < EDIT_TEXT.length) {
            tips = EDIT_TEXT[title];
        }
        tips = String.format("请输入%s", tips);

        return tips;
    }

    /**
     * 对editor的输入进行处理
     */
    private void dealEditorInput(EditText editText, final int title) {
        if (editText == null) {
            return;
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Matches the send or done action, or an Enter key-down. Such events return true,
                // so they are consumed even when the field is empty and no check runs.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    if (!CommonUtils.isNullOrEmpty(v.getText().toString())) {
                        if (title==TITLE) {
                            mIsTitleValid = checkInput(editText,title);
                        } else {
                            mIsPassValid=checkPwd(editText);
                        }
                        checkValid();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        setBackComfirm(true);
        // Uses the mProjectId read in initView to get the project's people string.
        mAllPeople = mPresenter.getPeopleTasgBeanById(mProjectId);
        mLocalDate = DateHelper.getTodayDate();
        // Registered here for date events and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // The first label is today's month-day plus "今天"; a picked date later replaces it with
        // LocalDate's ISO text.
        mUseDate.setText(DateHelper.getTodayMonthDay() + " " + "今天");
        displayPeople();

    }

    /**
     * 展示人物
     */
    private void displayPeople() {
        List<String> strings = new ArrayList<String>();
        // Index 0 is always the "所有人物" option, and the project's people follow in their stored
        // order.
        strings.add("所有人物");
        if (!CommonUtils.isNullOrEmpty(mAllPeople)) {
            // String.split treats the separator as a regular expression and drops trailing empty
            // pieces.
            String[] peopleArray = mAllPeople.split(TagConstants.DEFAULT_TAG_HOST);
            if (peopleArray != null) {
                strings.addAll(Arrays.asList(peopleArray));
            }
        }

        List<SelectedTag> tags = TagHelper.buildTags(strings);
        mEditAdapter =  new TagAdapter<SelectedTag>(tags) {

            /**
             * 获取view
             */
            @Override
            public View getView(FlowLayout parent, final int position, SelectedTag tag) {
                // A null tag yields no view.
                if (tag == null) {
                    return null;
                }
                TextView tv = (TextView) LayoutInflater.from(AddLogActivity.this).inflate(R.layout.create_log_people,
                        mFlPeople, false);
                tv.setText(tag.getName());
                if (tag.isSelected()) {
                    displaySelected(tv);
                } else {
                    displayUnselected(tv);
                }
                return tv;
            }

            @Override
            public void onSelected(int position, View tagViewContainer) {
                super.onSelected(position, tagViewContainer);
                // Choosing "所有人物" clears every other tag. Choosing a person while "所有人物" is in
                // selecetPeople clears index 0, so the two kinds of choice don't stay selected
                // together.
                if (position != 0) {
                    if (isSelectedAll()) {
                        mFlPeople.clearFirstSelection();
                    }
                } else {
                    // 选中所有人物时清除其他选中的人物
                    mFlPeople.clearOtherSelections();
                }
                TextView textView = (TextView) tagViewContainer;
                displaySelected(textView);

                /*
                 * 添加人物到表*/
                selecetPeople.put(textView.getText().toString(), true);
                // Recomputed after every change so checkValid sees the current selection.
                mIsSelectedPeople=checkSelectedPeople();
                checkValid();

            }

            @Override
            public void unSelected(int position, View tagViewContainer) {
                super.unSelected(position, tagViewContainer);
                TextView textView = (TextView) tagViewContainer;

                // 刷新未选择字段样式
                displayUnselected(textView);
                /*
                 * 移除人物到表*/
                selecetPeople.remove(textView.getText().toString());
                mIsSelectedPeople=checkSelectedPeople();
                checkValid();
            }


        };
        mFlPeople.setAdapter(mEditAdapter);
        // The map entry and the adapter's preselected index 0 are set together, so the screen
        // opens with "所有人物" chosen, which matches mIsSelectedPeople starting true.
        selecetPeople.put("所有人物", true);
        Set<Integer> selectedSet = new HashSet<>();
        selectedSet.add(0);
        mEditAdapter.setSelectedList(selectedSet);


        // 点击操作
        mFlPeople.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });

        mFlPeople.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                LogUtils2.log(TAG, selectPosSet.toString());
            }
        });
        // Runs 20 ms later, after the adapter is attached, and folds the list when it spans more
        // than DEFAULT_DISPLAY_LINE lines.
        AppUtils2.postDelayed(() -> {
            getLine();
        }, 20);
    }


    /**
     * 对view的点击处理
     *
     * @param view 被点击的view
     */
    private void clickCallBack(View view) {
        // Ignored when isFastDoubleClick reports a repeated tap, so a quick double tap doesn't run
        // jumpDate twice.
        if (isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_arrow_down:
                displayUnfold();
                break;
            case R.id.iv_arrow_up:
                displayFold();

                break;
            case R.id.rl_use_date:
                jumpDate();
                break;
            default:
                break;
        }
    }

    /**
     * 选中样式
     */
    private void displaySelected(TextView view) {
        if (view == null) {
            return;
        }
        view.setTextColor(ResourceUtils.getColorValue(this, R.color.white));
        view.setBackgroundResource(R.drawable.light_blue_bg_6_dp);
    }

    /**
     * 未选中样式
     */
    private void displayUnselected(TextView view) {
        if (view == null) {
            return;
        }
        view.setTextColor(ResourceUtils.getColorValue(this, R.color.light_black));
        view.setBackgroundResource(R.drawable.create_log_people_bg);
    }

    /**
     * 超过默认行数时折叠
     */
    private void getLine() {
        if (mFlPeople.getTotalLine() > DEFAULT_DISPLAY_LINE) {
            displayFold();
        }
    }

    /**
     * fl折叠
     */
    private void displayFold() {
        // Caps the flow at DEFAULT_DISPLAY_LINE lines and passes the layout's current selection
        // back to the adapter; the down arrow then offers to unfold.
        mFlPeople.setMaxLine(DEFAULT_DISPLAY_LINE);
        mEditAdapter.setSelectedList(mFlPeople.getSelectedList());
        mDownArrow.setVisibility(View.VISIBLE);
        mUpArrow.setVisibility(View.GONE);
    }

    /**
     * fl展开
     */
    private void displayUnfold() {
        mDownArrow.setVisibility(View.GONE);
        // Works like displayFold but with the MAX_LINE limit and the arrows swapped.
        mFlPeople.setMaxLine(MAX_LINE);
        mEditAdapter.setSelectedList(mFlPeople.getSelectedList());
        mUpArrow.setVisibility(View.VISIBLE);

    }

    /**
     * @return 是否选中所有人物
     */
    private boolean isSelectedAll() {
        // Only true-valued entries count, and the name is matched ignoring case.
        if (selecetPeople != null) {
            for (Map.Entry<String, Boolean> entry : selecetPeople.entrySet()) {
                if (!entry.getValue()) {
                    continue;
                }
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("所有人物")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 跳转选择日历界面
     */
    private void jumpDate() {
        Intent intent = new Intent(AddLogActivity.this, MonthActivity.class);
        intent.putExtra("isModify", false);
        startActivity(intent);
        // The opening slide-in from the bottom mirrors the exit animation set in finish.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
    }

    /**
     * save
     */
    private void save() {
        new BiDataClickListener() {

            @Override
            protected void doBusiness(View widget) {
                addlog();
            }

            @Override
            protected JSONObject getBiData() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("rpage", "ns");
                    jsonObject.put("ce", getEventId());
                    jsonObject.put("block", "");
                    jsonObject.put("rseat", "create");
                    jsonObject.put("position", "1");
                    jsonObject.put("hu", "");
                    jsonObject.put("r", "新建场记单");
                } catch (Exception e) {
                    UiUtils.handleException(e);
                }
                return jsonObject;
            }
        };
        addlog();
    }

    /**
     * 校验并提交场记单
     */
    private void addlog() {
        try {
            // Re-checked at submit time: the trimmed title must be non-empty and at least one
            // people tag must be selected. Each failure shows a toast and sends nothing.
            String titleStr = mEtTitle.getText().toString().trim();
            if (CommonUtils.isNullOrEmpty(titleStr)) {
                ToastUtils.showMessageWithState(AddLogActivity.this, "请输入标题", false);
                return;
            }
            mIsSelectedPeople = checkSelectedPeople();
            if (!mIsSelectedPeople) {
                ToastUtils.showMessageWithState(this, StringUtils.getStringRes(this, R.string.select_least_one_people), false);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("project", mProjectId);
            // Joda LocalDate.toString gives the ISO year-month-day form.
            jsonObject.put("effectDate", mLocalDate.toString());
            jsonObject.put("title", titleStr);
            jsonObject.put("peoples", getSelectedPeople());
            jsonObject.put("type", 2);
            // 1 when the password row is shown, else 0; the password text is sent either way and
            // may be empty.
            jsonObject.put("isEncrypted", mllPass.getVisibility() == View.VISIBLE ? 1 : 0);
            jsonObject.put("password", mEtPass.getText().toString());
            mPresenter.savelog(jsonObject);
        } catch (Exception e) {
            // Any exception while building or submitting goes to UiUtils.handleException, and
            // nothing is sent after it.
            UiUtils.handleException(e);
        }
    }

    /**
     * @return 选择的人物
     */
    private String getSelectedPeople() {
        StringBuffer sb = new StringBuffer();
        boolean isSelected = false;
        // The whole project list is sent only when the map holds just "所有人物". For example,
        // {"所有人物"} sends mAllPeople (or "" when that is empty), while {"A", "B"} sends
        // CollectionHelper.join of A and B in HashMap order.
        if (selecetPeople.size() == 1) {
            for (Map.Entry<String, Boolean> entry : selecetPeople.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("所有人物")) {
                    isSelected = true;
                }
            }
        }
        if (isSelected) {
            if (!CommonUtils.isNullOrEmpty(mAllPeople)) {
                sb.append(mAllPeople);
            }
        } else {
            return CollectionHelper.join(CollectionHelper.getKeysByValue(selecetPeople, true));
        }

        return sb.toString();
    }

    /**
     * @return 判断能否创建场记单
     */
    public boolean checkSelectedPeople() {
        // True for any non-empty map; the map only holds selected names because unselected ones
        // are removed.
        return selecetPeople.size() > 0 ? true : false;
    }

    /**
     * 保存返回的回调
     */
    @Override
    public void saveCallback() {
        // Tells other screens to reload this project's logs, then closes with the exit animation
        // from finish.
        ToastUtils.showSuccessMessage(BaseApp.getContext(), "场记单保存成功");
        EventUtils.sendReloadLogEvent(mProjectId);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDateEvent(LocalDateEvent event) {
        if (event == null) {
            return;
        }
        // The event's data is cast to LocalDate, so it must carry one; the label switches to its
        // ISO text.
        mLocalDate = (LocalDate) event.data;
        mUseDate.setText(mLocalDate.toString());

    }


    @Override
    protected AddLogPresenter createPresenter() {
        return new AddLogPresenter(this);
    }

    /**
     * 初始化视图，读取项目id
     */
    @Override
    public void initView() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The project id comes from the launching Intent and is null when the extra is absent.
            mProjectId = getIntent().getStringExtra("projectId");
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    public void afterHideInput() {
        // Re-applies colour and clickability from the last mIsAllValid result.
        changeButton();
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Both maps are cleared and the EventBus subscriber is removed; any failure here is
            // passed to UiUtils.handleException.
            selecetPeople.clear();
            selectField.clear();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        com.wuhenzhizao.titlebar.utils.KeyboardConflictCompat.assistWindow(getWindow());
    }
}
