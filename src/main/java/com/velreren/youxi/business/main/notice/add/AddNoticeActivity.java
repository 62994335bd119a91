/*
 * Builds and submits a notice for a project: the user enters a title and optional content, picks
 * one or more roles shown as tags, and can attach one gallery image that is uploaded before
 * submission. Several boolean flags record which inputs currently pass validation. Focus changes,
 * editor actions, text watchers, tag selection, image removal and upload completion each update a
 * flag and call checkValid, which combines the flags and enables or greys out the title bar's
 * right text. Tapping that text runs add, which packs the form into a JSON object and hands it to
 * the presenter.
 */
package com.velreren.youxi.business.main.notice.add;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.common.permission.ui.RequestRightsPopupCallback;
import com.velreren.youxi.business.upload.Uploadlistener;
import com.velreren.youxi.business.upload.UploadManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.FileUtils2;
import com.velreren.youxi.common.utils.ImagePickUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.PermissionUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.tag.model.SelectedTag;
import com.velreren.youxi.common.permission.helper.RequestRightsPopupHelper;
import com.velreren.youxi.ui.flowlayout.FlowLayout;
import com.velreren.youxi.ui.flowlayout.TagAdapter;
import com.velreren.youxi.ui.flowlayout.TagFlowLayout;
import com.velreren.youxi.util.CheckUtil;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddNoticeActivity extends BaseActivity<IAddNoticeView, AddNoticePresenter> implements IAddNoticeView, Uploadlistener {
    @BindView(R.id.tb_add_notice)
    CommonTitleBar mTb;
    @BindView(R.id.et_create_notice_title)
    EditText       mEtTitle;
    @BindView(R.id.et_notice_content)
    EditText       mEtContent;
    @BindView(R.id.iv_notice_add)
    ImageView      mIvNoticeAdd;
    @BindView(R.id.iv_notice_delete)
    ImageView      mIvDelete;
    @BindView(R.id.fl_create_notice_people)
    TagFlowLayout  mFlPeople;

    /**
     * Created in displayRole over the role tags; stays null when no professions are loaded.
     */
    private       TagAdapter              mEditAdapter;
    private       String                  mProjectId;
    /**
     * Loaded in initData; selected tag positions in mSelectedRole are looked up in this list by
     * index.
     */
    private       List<ProfessionGroupDTO>mProfessions             = new ArrayList<>();
    /**
     * Positions of the selected role tags, replaced as a whole by the flow layout's select
     * listener.
     */
    private       Set<Integer>            mSelectedRole            = new HashSet<>();
    private       Uri                     mUriPath;
    /**
     * URL of the uploaded image; empty means no image, and the presenter then leaves out the image
     * parameter.
     */
    private       String                  mPicUrl                  = "";
    /**
     * Flag passed for the title editor; dealEditorInput treats any other flag as the content
     * editor.
     */
    private final int                     TITLE                    = 0;
    /**
     * Field names for getTips, indexed by the editor flag: 0 is the title, 1 the content.
     */
    private final String[]                EDIT_TEXT                = {"标题", "内容"};
    /**
     * Set by checkInput on title focus loss, title editor actions and upload completion.
     */
    private       boolean                 mIsTitleValid            = false;
    /**
     * True while at least one role tag is selected.
     */
    private       boolean                 mIsSelectedPeople        = false;
    private       boolean                 mIsContentValid          = false;
    private       boolean                 mIsPicValid              = false;
    /**
     * Last result of checkValid, read by changeButton to pick the button state.
     */
    private       boolean                 mIsAllValid              = false;
    private final String                  TAG                      = AddNoticeActivity.class.getSimpleName();

    private void add() {
        // Any exception while building the request is passed to UiUtils.handleException instead of
        // reaching the caller.
        try {
            String title = mEtTitle.getText().toString().trim();
            // Only emptiness is checked here; a blank title shows a toast and nothing is
            // submitted.
            if (CommonUtils.isNullOrEmpty(title)) {
                ToastUtils.showMessageWithState(this, "请输入标题", false);
                return;
            }
            JSONObject noticeData = new JSONObject();
            noticeData.put("project", mProjectId);
            noticeData.put("title", title);
            // Role ids as a comma-joined string built from the selected positions.
            noticeData.put("roles", getSelectedRole());
            noticeData.put("image", mPicUrl);
            // The content is stored as the editor's Editable, not a String; the presenter reads it
            // back with getString.
            noticeData.put("description", mEtContent.getText());
            mPresenter.submit(noticeData);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    private void changeButton() {
        if (mIsAllValid) {
            changeEnableBtn();
        } else {
            changeDisableBtn();
        }
    }

    private void changeDisableBtn() {
        // Besides greying the text, clickability is turned off so taps on the right text do
        // nothing until it is enabled again.
        mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.right_btn_gray));
        mTb.getRightTextView()
           .setClickable(false);
    }

    private void changeEnableBtn() {
        mTb.getRightTextView()
           .setClickable(true);
        mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.light_green));
    }

    private void checkDeleteEditor(final EditText et, final boolean isContentEditor) {
        // This watcher only ever disables the button when the editor becomes empty; re-enabling is
        // left to checkValid.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (CommonUtils.isNullOrEmpty(s.toString())) {
                    // Empty content alone keeps the button enabled while an image is attached,
                    // matching checkValid where an image can stand in for content.
                    if (isContentEditor) {
                        if (!mIsPicValid) {
                            changeDisableBtn();
                        }
                    } else {
                        changeDisableBtn();
                    }
                }
            }
        });
    }

    /**
     * 检测标题
     */
    private boolean checkInput(final EditText editText, int flag) {
        // Checks run in order and stop at the first failure, each showing a toast and returning
        // false: all-digit title (title flag only), blank text, characters outside the allowed
        // set, then a leading or trailing hyphen. A null editor counts as valid. Example: "12345"
        // fails the first check as a title, but as content it goes on to the later checks.
        if (editText != null) {
            String content = editText.getText()
                                     .toString();
            if ((flag == TITLE) && CheckUtil.isAllDigital(content)) {
                ToastUtils.showSuccessMessage(this, "标题不能是纯数字");
                return false;
            }
            if (StringUtils.isBlank(content)) {
                // The message names the field through getTips, e.g. flag 1 gives the content
                // prompt.
                ToastUtils.showSuccessMessage(BaseApp.getContext(), getTips(flag));
                return false;
            }
            if (!CheckUtil.isInputRuleInclude_(content)) {
                ToastUtils.showSuccessMessage(BaseApp.getContext(), "只能输入中英文，数字，-");
                return false;
            }
            if (content.startsWith("-") || content.endsWith("-")) {
                ToastUtils.showSuccessMessage(BaseApp.getContext(), "不能以短线开头和结尾");
                return false;
            }
        }
        return true;
    }

    /**
     * 验证信息
     */
    private void checkValid() {
        // Content is satisfied by text or an image. Example: title valid, one role selected,
        // content empty, image uploaded gives true and enables the button.
        mIsAllValid = mIsTitleValid && mIsSelectedPeople && (mIsContentValid || mIsPicValid);
        changeButton();
    }

    private void clickCallBack(View v) {
        // Rapid repeated taps are dropped before any action runs.
        if (isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_notice_add:
                // With storage permission the gallery opens directly; otherwise an explanatory
                // popup is shown, and only a click value of 1 goes on to the runtime permission
                // request.
                if (PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ImagePickUtils.pickImageFromGallery(this);
                } else {
                    RequestRightsPopupHelper.showRequestRightsPopup(new RequestRightsPopupCallback() {
                        @Override
                        public void onRightPopupCallback(int clickValue) {
                            if (1 == clickValue) {
                                initRight();
                            }
                        }
                    }, R.string.right_storage_for_add_notice_tips, R.drawable.icon_storeage);
                }
                break;
            case R.id.iv_notice_delete:
                delete();
                break;
            default:
                break;
        }
    }

    @Override
    public void afterHideInput() {
        // Runs when the base class reports the soft keyboard hidden, so edits finished by hiding
        // the keyboard also update the button.
        checkValid();
        changeButton();
    }

    /**
     * 处理输入法的发送/完成/回车动作并校验输入
     */
    private void dealEditorInput(EditText editor, final int flag) {
        if (editor == null) {
            return;
        }
        // Reacts to send, done, or an Enter key-down; returning true consumes the action so the
        // editor does not handle it further.
        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    if (CommonUtils.isNullOrEmpty(v.getText()
                                                   .toString())) {
                        // An empty editor consumes the action without touching any flag.
                        return true;
                    }
                    if (flag == TITLE) {
                        mIsTitleValid = checkInput(editor, flag);
                    } else {
                        // For the content editor this path can only set the flag to true; the text
                        // watcher in initListener clears it.
                        if (!CommonUtils.isNullOrEmpty(editor.getText()
                                                             .toString())) {
                            mIsContentValid = true;
                        }
                    }
                    checkValid();
                    return true;
                }
                return false;
            }
        });
    }

    private void delete() {
        // Puts back the placeholder image and clears the URL and flag, so a later submit sends no
        // image and checkValid may disable the button if content is empty.
        ImageLoaderUtils.showResourceImage(R.drawable.add_pic, mIvNoticeAdd);
        mPicUrl = "";
        mIsPicValid = false;
        mIvDelete.setVisibility(View.GONE);
        checkValid();
    }

    /**
     * 显示角色
     */
    private void displayRole() {
        // Without professions no tags are built, so mIsSelectedPeople stays false and checkValid
        // cannot enable the button.
        if (CollectionUtils.isCollectionEmpty(mProfessions)) {
            return;
        }
        // One unselected tag per non-null profession, named after it.
        List<SelectedTag> items = mPresenter.buildRoleItems(mProfessions);
        mEditAdapter = new TagAdapter<SelectedTag>(items) {
            @Override
            public View getView(FlowLayout parent, final int position, SelectedTag selectedTag) {
                // A null tag yields no view for that position.
                if (selectedTag == null) {
                    return null;
                }
                TextView textView = (TextView) LayoutInflater.from(AddNoticeActivity.this)
                                                             .inflate(R.layout.item_create_notice_role, mFlPeople, false);
                textView.setText(selectedTag.getName());
                if (selectedTag.isSelected()) {
                    displaySelected(textView);
                } else {
                    displayUnselected(textView);
                }
                return textView;
            }

            @Override
            public void onSelected(int position, View view) {
                // The super call runs first, then the tag is restyled and validity rechecked; the
                // set of positions is updated separately by the select listener below.
                super.onSelected(position, view);
                TextView textView = (TextView) view;
                displaySelected(textView);
                checkValid();
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                TextView textView = (TextView) view;
                displayUnselected(textView);
                checkValid();
            }
        };
        mFlPeople.setAdapter(mEditAdapter);
        mFlPeople.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        mFlPeople.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The layout's set replaces the stored positions; null or empty marks no roles
                // selected.
                mSelectedRole = selectPosSet;
                if (selectPosSet != null && selectPosSet.size() > 0) {
                    mIsSelectedPeople = true;
                } else {
                    mIsSelectedPeople = false;
                }
                LogUtils2.debug(TAG, mSelectedRole.toString());
                checkValid();
            }
        });
    }

    private void displaySelected(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(ResourceUtils.getColorValue(this, R.color.white));
        textView.setBackgroundResource(R.drawable.bg_round_6_light_green);
    }

    private void displayUnselected(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(ResourceUtils.getColorValue(this, R.color.light_black));
        textView.setBackgroundResource(R.drawable.bg_round_6_gray);
    }


    @Override
    public void finish() {
        super.finish();
        // Plays the bottom exit animation after the activity finishes.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    /**
     * 获取选中的角色
     */
    private String getSelectedRole() {
        // Positions outside the profession list and null entries are skipped, and each id is
        // followed by a comma. Example: positions {0, 2} whose professions have ids 7 and 9 give
        // "7,9,". Order follows the HashSet's iteration, not the tag order.
        StringBuffer stringBuffer = new StringBuffer();
        int size = mProfessions.size();
        for (Integer integer : mSelectedRole) {
            if ((integer > -1) && (integer < size)) {
                ProfessionGroupDTO professionGroupDTO = mProfessions.get(integer);
                if (professionGroupDTO != null) {
                    stringBuffer.append(professionGroupDTO.getId());
                    stringBuffer.append(",");
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 获取提示信息
     */
    private String getTips(int flag) {
        String type = "";
        // A flag outside the array leaves the field name empty, so the prompt has no field name.
        if ((flag > -1) && (flag < EDIT_TEXT.length)) {
            type = EDIT_TEXT[flag];
        }
        return String.format("请输入%s", type);
    }

    @Override
    public void initData() {
        // Turns on the base activity's back confirmation.
        setBackComfirm(Boolean.TRUE);
        // Professions must be loaded before displayRole builds the tags from them.
        mProfessions = ProfessionManager.getInstance()
                                        .getProfessions();
        displayRole();
    }

    @Override
    public void initListener() {
        mIvNoticeAdd.setOnClickListener(v -> {
            clickCallBack(v);
        });
        mIvDelete.setOnClickListener(v -> {
            clickCallBack(v);
        });
        // Leaving the title runs the full checkInput rules; leaving the content only sets its flag
        // when text is present.
        mEtTitle.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                mIsTitleValid = checkInput(mEtTitle, TITLE);
                checkValid();
            }
        });
        mEtContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (mEtContent.getText() != null && mEtContent.getText()
                                                              .toString()
                                                              .length() > 0) {
                    mIsContentValid = true;
                }
                checkValid();
            }
        });
        // Title empties always disable; content empties disable only without an image.
        checkDeleteEditor(mEtTitle, false);
        checkDeleteEditor(mEtContent, true);
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    onBackPressed();
                } else if (action == CommonTitleBar.ACTION_RIGHT_BUTTON || action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    // The right text triggers save only outside the fast double click window; when
                    // disabled it is not clickable at all.
                    if (!isFastDoubleClick()) {
                        save();
                    }
                }
            }
        });
        dealEditorInput(mEtTitle, TITLE);
        // Lets content wrap onto as many lines as needed instead of scrolling sideways.
        mEtContent.setHorizontallyScrolling(false);
        mEtContent.setMaxLines(Integer.MAX_VALUE);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the focus and editor action handlers, this watcher sets the content flag
                // both ways on every edit.
                if (s != null && s.length() > 0) {
                    mIsContentValid = true;
                } else {
                    mIsContentValid = false;
                }
                checkValid();
                changeButton();
            }
        });
    }

    @Override
    public void initView() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay()
                              .getMetrics(dm);
            // The project id comes from the "projectId" extra; if absent it stays null and is sent
            // as is.
            mProjectId = getIntent().getStringExtra("projectId");
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            // Only results with request code 100 and non-null data are handled; the picked URI is
            // turned into a file path and uploaded with this activity as listener, and the result
            // arrives in onUploadComplete.
            if (requestCode == 100) {
                try {
                    mUriPath = data.getData();
                    try {
                        String mUrl = FileUtils2.getFilePathFromUri(this, mUriPath);
                        UploadManager.uploadFromPath(mUrl, this, null);
                    } catch (Exception e) {
                        UiUtils.handleException(e);
                    }
                } catch (Exception e) {
                    UiUtils.handleException(e);
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Passes the window to the title bar library's keyboard compatibility helper once
        // attached.
        com.wuhenzhizao.titlebar.utils.KeyboardConflictCompat.assistWindow(getWindow());
    }

    @Override
    public void onDestroy() {
        // Exceptions thrown by the base onDestroy are caught and passed to
        // UiUtils.handleException.
        try {
            super.onDestroy();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    public void onUploadComplete(String resultStr, Message message) {
        // An empty parsed URL leaves the previous image state unchanged.
        String picUrl = UploadManager.parseShareUrl(resultStr);
        if (!CommonUtils.isNullOrEmpty(picUrl)) {
            mPicUrl = picUrl;
            // The title is checked again here, so attaching an image can show the title's toast
            // and update its flag before validity is recomputed.
            mIsTitleValid = checkInput(mEtTitle, TITLE);
            mIsPicValid = true;
            ImageLoaderUtils.displayImageOrFile(mPicUrl, mIvNoticeAdd);
            mIvDelete.setVisibility(View.VISIBLE);
            checkValid();
        }
    }

    @Override
    protected AddNoticePresenter createPresenter() {
        return new AddNoticePresenter(this);
    }

    /**
     * 保存
     */
    private void save() {
        // Anonymous listener whose doBusiness calls add and whose getBiData describes the create
        // click for analytics.
        new BiDataClickListener() {
            @Override
            protected void doBusiness(View view) {
                AddNoticeActivity.this.add();
            }

            @Override
            protected JSONObject getBiData() {
                JSONObject biData = new JSONObject();
                try {
                    biData.put("rpage", "ns");
                    biData.put("ce", AddNoticeActivity.this.getEventId());
                    biData.put("block", "");
                    biData.put("rseat", "create");
                    biData.put("position", "1");
                    biData.put("hu", "");
                    biData.put("r", "新建场记单");
                } catch (Exception e) {
                    UiUtils.handleException(e);
                }
                return biData;
            }
        };
        // Runs the title check and submission.
        add();
    }

    private void initRight() {
        // Requests storage permission at runtime; both the granted and denied callbacks are empty.
        AndPermission.with(this)
           .runtime()
           .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
           .onGranted(permissions -> {

           })
           .onDenied(permissions -> {

           })
           .start();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_add_notice;
    }
}
