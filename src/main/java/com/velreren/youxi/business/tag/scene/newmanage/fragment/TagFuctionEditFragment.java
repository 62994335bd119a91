/*
 * Adapts the person tag edit page to function tags. It swaps in its own layout, sets tag type 2,
 * handles title-bar clicks and rebuilds the edit grid with a single-selection adapter. The left
 * title button closes the whole activity, and the right text sends the host pager back to the
 * manage page. Each selection change in the grid is stored into the inherited mSelectedTags and
 * then shown in the bottom bar.
 */
package com.velreren.youxi.business.tag.scene.newmanage.fragment;

import android.view.View;

import com.velreren.youxi.R;
import com.velreren.youxi.business.tag.adapter.AddTagAdapter;
import com.velreren.youxi.business.tag.adapter.SingleSelectTagAdapter;
import com.velreren.youxi.business.tag.person.newmanage.fragment.TagPersonEditFragment;
import com.velreren.youxi.business.tag.scene.newmanage.NewFunctionTagManagerActivity;
import com.velreren.youxi.tag.TagHelper;
import com.velreren.youxi.tag.model.SelectedTag;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.List;

public class TagFuctionEditFragment extends TagPersonEditFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_func_edit_tag;
    }

    @Override
    public void initParams() {
        // The parent's setup runs first, so the assignment below replaces whatever tag type it
        // set.
        super.initParams();
        mTagType = 2;//功能标签
    }

    @Override
    public void initTitleBar() {
        mTbEdit.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if(action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    getActivity().finish();
                }else if(action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    // The cast assumes the host is NewFunctionTagManagerActivity; getActivity is
                    // null once detached, hence the check.
                    NewFunctionTagManagerActivity activity = (NewFunctionTagManagerActivity) getActivity();
                    if(activity != null) {
                        activity.switchManage();
                    }
                }
            }
        });
    }

    @Override
    public void refreshEditGrid() {
        List<SelectedTag>
                tagList = TagHelper.buildTags(mEditTags);
        // A fresh adapter is built from mEditTags on every refresh and replaces the previous one
        // on the grid.
        mAddTagAdapter = new SingleSelectTagAdapter(tagList,getActivity(), new AddTagAdapter.SelectedCallBack() {
            @Override
            public void onSelectedTagCallBack(List<String> selectedTags) {
                // The selection is stored before updateBottomBar runs, so the bar is refreshed
                // after the new list is in place.
                mSelectedTags = selectedTags;
                updateBottomBar();
            }
        });
        mGvEditTag.setAdapter(mAddTagAdapter);
    }


}
