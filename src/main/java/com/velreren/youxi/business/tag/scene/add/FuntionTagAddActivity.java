/*
 * Lets the user type new tag names for a project; each valid name is appended to a grid and marked
 * selected. Confirming merges the project's existing tags with the selected new ones and saves
 * them. init reads the project id, existing tags and tag type from the intent. initListener wires
 * the title bar, the button and the keyboard actions to addTag and addFunctionTag. Selection
 * changes from AddTagAdapter arrive through onSelectedTagCallBack and recolour the title bar's
 * right text.
 */
package com.velreren.youxi.business.tag.scene.add;

import android.content.Intent;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.model.ProjectTagManager;
import com.velreren.youxi.business.tag.adapter.AddTagAdapter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.holder.LanguageHolder;
import com.velreren.youxi.tag.model.SelectedTag;
import com.velreren.youxi.util.CheckUtil;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FuntionTagAddActivity extends BaseActivity<IFuntionTagAddAtView, FuntionTagAddPresenter> implements
        IFuntionTagAddAtView, AddTagAdapter.SelectedCallBack {
    @BindView(R.id.tb_add_tag)
    CommonTitleBar mTbAddTag;
    @BindView(R.id.et_add_tag_name)
    EditText mEdInputTag;
    @BindView(R.id.gv_function_add_tag)
    GridView mGridView;
    @BindView(R.id.btn_function_add)
    Button mBtnFunctionAdd;
    private List<SelectedTag> mTags = new ArrayList<>();
    private AddTagAdapter mGridAdapter;
    private String mProjectId;
    /**
     * Tags the project already had, passed in through the intent. They are used for duplicate
     * checks and placed in front of the new ones on save.
     */
    private List<String> mHadTags;
    /**
     * Names currently selected; onSelectedTagCallBack replaces the whole list, and addTag appends
     * to it.
     */
    List<String> mSelectedTags = new ArrayList<>();
    /**
     * Tag type from the intent, defaulting to 2. Type 2 caps input at 10 characters and saves
     * through the getQuickFuncTags/saveTagsAndNotify path; any other type caps input at 20 and
     * uses saveQuickTagsList.
     */
    private int mTagType = 2;
    private int mMaxLength;

    @Override
    protected FuntionTagAddPresenter createPresenter() {
        return new FuntionTagAddPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_function_add_tag;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        mProjectId = intent.getStringExtra("tagProjectId");
        mHadTags = (List) intent.getSerializableExtra("functionTag");
        if (CollectionUtils.isCollectionNotEmpty(mHadTags)) {
            // Drops the single-space entry, the placeholder that the tag adapters draw as the add
            // button, so it is neither saved nor matched as a duplicate.
            mHadTags.remove(" ");
        } else {
            mHadTags = new ArrayList<>();
        }
        mTagType = intent.getIntExtra("tagType", 2);
        mMaxLength = 2 == mTagType ? 10 : 20;
    }

    @Override
    public void initView() {
        mGridAdapter = new AddTagAdapter(mTags, this, this);
        mGridView.setAdapter(mGridAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mTbAddTag.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    finish();
                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    addFunctionTag();
                }
            }
        });
        mBtnFunctionAdd.setOnClickListener(v -> addFunctionTag());
        setBackComfirm(true);
        // The cap comes from mMaxLength, which init sets; if it were still 0 here the field would
        // accept no characters.
        mEdInputTag.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        mEdInputTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // The Send, Done and Next IME actions and a hardware Enter key-down all add the
                // typed tag and consume the event.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId ==
                        EditorInfo.IME_ACTION_NEXT || (event != null && KeyEvent.KEYCODE_ENTER == event
                        .getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    addTag();
                    return true;
                }
                return false;
            }
        });
    }

    private boolean keyEventHandler(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            addTag();
            return true;
        }
        return false;
    }

    private void addFunctionTag() {
        // Ignores rapid repeat taps, and saves nothing while no new tag is selected.
        if (isFastDoubleClick() || CollectionUtils.isCollectionEmpty(mSelectedTags)) {
            return;
        }
        List<String> tags = new ArrayList<>(mSelectedTags);
        // Example: existing [A, B] and selected [C] give tags [A, B, C], while mSelectedTags
        // itself is left unchanged.
        if (CollectionUtils.isCollectionNotEmpty(mHadTags)) {
            // Existing tags are put in front of the new ones in a copy of mSelectedTags.
            tags.addAll(0, mHadTags);
        }
        if (mTagType == 2) {
            // For type 2 the local tag store is written only when the project has no quick
            // function tags yet. The presenter still submits the merged list in every case.
            if (CommonUtils.isNullOrEmpty(ProjectTagManager.getInstance().getQuickFuncTags(mProjectId))) {
                ProjectTagManager.getInstance().saveTagsAndNotify(mProjectId, tags, mTagType);
            }
        } else {
            // Other types overwrite the stored quick-tag list and post a LanguageHolder for the
            // project on the default EventBus.
            ProjectTagManager.getInstance().saveQuickTagsList(mProjectId, tags, mTagType);
            LanguageHolder languageHolder = new LanguageHolder(mProjectId);
            EventBus.getDefault().post(languageHolder);
        }
        mPresenter.saveTags(tags, mProjectId, this, mTagType);
    }

    private void addTag() {
        String mAddTagName = mEdInputTag.getText().toString();
        // Rejects input in this order: blank input; a name already entered here (case-insensitive)
        // or already owned by the project (exact match); a non-empty message from CheckUtil.check;
        // names over 12 characters.
        if (StringUtils.isBlank(mAddTagName)) {
            return;
        }
        if (isContainName(mAddTagName) || mHadTags.contains(mAddTagName)) {
            if (2 == mTagType) {
                ToastUtils.showSuccessResourceTip(this, R.string.added_scene);
            } else {
                ToastUtils.showSuccessResourceTip(this, R.string.added_people_tag);
            }
            return;
        }
        String val = CheckUtil.check(mAddTagName);
        if (!CommonUtils.isNullOrEmpty(val)) {
            ToastUtils.showSuccessMessage(this, val);
            return;
        }

        // For type 2 the input filter already stops at 10 characters, so this limit only applies
        // to other types. For example, a 15-character name of another type is refused here.
        int maxLength = 12;
        if (mAddTagName.length() > maxLength) {
            ToastUtils.showSuccessResourceTip(this, R.string.tag_beyond_max_length);
            return;
        }
        SelectedTag tag = new SelectedTag();
        tag.setName(mAddTagName);
        mTags.add(tag);
        mGridAdapter.setItems(mTags);
        mEdInputTag.setText("");
        mGridAdapter.notifyDataSetChanged();
        // A new tag counts as selected at once, so the title bar's right text turns green after
        // the first added name.
        mSelectedTags.add(mAddTagName);
        changeButton();
    }

    @Override
    public void onSelectedTagCallBack(List<String> selectedTagNames) {
        // Adopts the adapter's list object itself, so a later addTag appends into that same list.
        mSelectedTags = selectedTagNames;
        changeButton();
    }

    private void changeButton() {
        if (mSelectedTags.size() > 0) {
            mTbAddTag.setRightTextColor(ResourceUtils.getColorValue(this, R.color.light_green));
        } else {
            mTbAddTag.setRightTextColor(ResourceUtils.getColorValue(this, R.color.right_btn_gray));
        }
    }


    /**
     * Case-insensitive match against the tags entered on this screen only. Null entries are
     * skipped, and an empty name or an empty list gives false.
     */
    public boolean isContainName(final String name) {
        if (CommonUtils.isNullOrEmpty(name) || CollectionUtils.isCollectionEmpty(mTags)) {
            return false;
        }
        for (SelectedTag item : mTags) {
            if (null == item || null == item.getName() || null == name) {
                continue;
            }
            if (name.equalsIgnoreCase(item.getName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
