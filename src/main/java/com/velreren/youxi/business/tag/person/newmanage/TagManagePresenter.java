/*
 * Presenter for tag management that submits selected tags, removes deleted tags from a project's
 * quick tags, and reads the project's people tags. Storage goes through the ProjectTagManager
 * instance and submission through TagHelper. updateTags tells other components about the current
 * selection by posting a TagSelectionHolder on the default EventBus.
 */
package com.velreren.youxi.business.tag.person.newmanage;

import android.app.Activity;

import com.velreren.youxi.business.chat.bean.TagsBean;
import com.velreren.youxi.business.chat.model.ProjectTagManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.holder.TagSelectionHolder;
import com.velreren.youxi.tag.TagHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 标签管理presenter
 */
public class TagManagePresenter extends BasePresenter<ITagManageAtView> {

    public TagManagePresenter(BaseActivity activity) {
        super(activity);
    }

    /**
     * 提交选中的标签
     */
    public void syncTags(List<String> tag, String projectId, Activity activity, int type) {
        // Hands the work to TagHelper.submitTags, passing this presenter and a fixed false flag.
        TagHelper.submitTags(tag, projectId, activity, false, type, this);
    }

    /**
     * 从快捷标签中去掉删除的标签后保存，并发送当前标签事件
     */
    public void updateTags(List<String> origins, List<String> delete, String projectId, int type,
                           List<String> curTags) {

        // When there is nothing to remove from, nothing to remove, or no project, no save happens
        // and no event is posted.
        if (CollectionUtils.isCollectionEmpty(origins) || CollectionUtils.isCollectionEmpty(delete) || projectId == null) {
            return;
        }
        List<String> tagsList = excludeTags(origins, delete);

        // Saves only when the list changed size, e.g. origins [a, b, c] with delete [B] gives [a,
        // c], so 3 versus 2 triggers a save; a delete list matching nothing leaves the sizes equal
        // and skips it.
        if (CollectionUtils.isCollectionEmpty(tagsList) || origins.size() != tagsList.size()) {
            String result = ProjectTagManager.getInstance().joinTags(tagsList);

            ProjectTagManager.getInstance().saveQuickTags(projectId, result, type);

            // The event carries curTags as passed in, not the pruned tagsList.
            TagSelectionHolder tagSelectionHolder = new TagSelectionHolder(curTags);
            EventBus.getDefault().post(tagSelectionHolder);
        }
    }

    /**
     * Matching ignores case, order and duplicates in origins are kept, null origins entries are
     * dropped, and null exclude entries match nothing; a null exclude with non-empty origins
     * throws.
     */
    public List<String> excludeTags(List<String> origins, List<String> exclude) {
        List<String> tagsList = new ArrayList<>();

        if (CollectionUtils.isCollectionNotEmpty(origins)) {
            for (String str : origins) {
                if (str != null) {
                    boolean excluded = false;
                    for (String remove : exclude) {
                        if (remove != null && remove.equalsIgnoreCase(str)) {
                            excluded = true;
                            break;
                        }
                    }
                    if (!excluded) {
                        tagsList.add(str);
                    }
                }
            }
        }
        return tagsList;
    }

    /**
     * 获取项目的人员标签
     *
     * @return
     */
    public List<String> loadPeopleTags(String projectId) {
        // A null or empty id, or a missing TagsBean, gives an empty list; otherwise the method
        // returns whatever getPeopleTags returns.
        List<String> peopleTags = new ArrayList<>();
        if (CommonUtils.isNullOrEmpty(projectId)) {
            return peopleTags;
        }
        TagsBean tagsBean = ProjectTagManager.getInstance().getTagsBean(projectId);
        if (tagsBean != null) {
            peopleTags = tagsBean.getPeopleTags();
        }
        return peopleTags;
    }

}
