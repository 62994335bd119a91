/*
 * Presenter for the tag-adding screen. Its only action passes the merged tag names, project id and
 * type to TagHelper.submitTags, along with mContext, the flag true and the presenter itself.
 */
package com.velreren.youxi.business.tag.scene.add;

import android.app.Activity;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.tag.TagHelper;

import java.util.List;

public class FuntionTagAddPresenter extends BasePresenter<IFuntionTagAddAtView> {

    public FuntionTagAddPresenter(BaseActivity context) {
        super(context);
    }

    public void saveTags(List<String> selectTagNames, String projectId, Activity activity, int tagType) {
        TagHelper.submitTags(selectTagNames, projectId, mContext, true, tagType, this);
    }
}
