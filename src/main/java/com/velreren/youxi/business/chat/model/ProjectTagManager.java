/*
 * Stores and reads one tag record per project id in the tb_project_tag table, as TBProjectTagBean
 * rows handled through the shared DBTbOperator. Tag lists are kept as single strings joined with
 * TagConstants.DEFAULT_TAG_HOST and turned back into lists by splitTags, so joining and splitting
 * must use the same separator. Besides the full people and function tag strings, a record carries
 * shorter "quick" strings: the first four people tags, or the first function tag. The only
 * instance is created lazily by the holder class, and callers reach it through getInstance().
 */
package com.velreren.youxi.business.chat.model;

import androidx.annotation.NonNull;

import com.velreren.youxi.business.chat.bean.TagsBean;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBProjectTagBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.holder.TagListHolder;
import com.velreren.youxi.tag.constant.TagConstants;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProjectTagManager {

    /**
     * Tag type codes passed as tagType or type. The function-tag type is written as the literal 2
     * in the methods below, and any value other than TYPE_PEOPLE gets the one-tag quick limit.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PEOPLE = 1;
    /**
     * The %s sits inside single quotes, so the id is inserted as an SQL string literal; the query
     * returns every row for that project and callers take the first.
     */
    private String querySql = "SELECT * FROM tb_project_tag WHERE projectId = '%s' ";

    public static ProjectTagManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ProjectTagManager() {}

    /**
     * The JVM initializes this holder class only on the first getInstance() call, so the instance
     * is created lazily and once, without locking.
     */
    private static class SingletonHolder {

        private static final ProjectTagManager INSTANCE = new ProjectTagManager();
    }

    /**
     * Returns the stored quick function tag string, or an empty string when the id is empty or no
     * record exists; a stored null is passed through as null.
     */
    public String getQuickFuncTags(String projectId) {
        String quickFuncTags = "";
        if (CommonUtils.isNullOrEmpty(projectId)) {
            return quickFuncTags;
        }
        TBProjectTagBean tagBean = findTagBean(projectId);
        if (tagBean != null) {
            quickFuncTags = tagBean.getQuickFuncTags();
        }
        return quickFuncTags;
    }

    /**
     * Returns the first matching row, or null for an empty id or when no rows match.
     * getQuickFuncTags, hasGotTag, saveTags, saveTagsByType and saveQuickTags all start from this
     * lookup.
     */
    public TBProjectTagBean findTagBean(final String projectId) {

        if (!CommonUtils.isNullOrEmpty(projectId)) {
            // quotes are doubled so the id stays inside the SQL string literal
            String targetSql = String.format(querySql, projectId.replace("'", "''"));
            List<TBProjectTagBean> list = DBTbOperator.getInstance()
                    .findBySql(TBProjectTagBean.class, targetSql);
            if (!CollectionUtils.isCollectionEmpty(list)) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Puts the separator between elements but not after the last one; a null or empty list gives
     * an empty string. Example: [a, b, c] gives a, separator, b, separator, c.
     */
    public String joinTags(final List<String> tags) {
        StringBuilder tagsBuilder = new StringBuilder();
        if (CollectionUtils.isCollectionNotEmpty(tags)) {
            int count = tags.size();
            for (int index = 0; index < count; ++index) {
                String tag = tags.get(index);
                tagsBuilder.append(tag);
                if (index != count - 1) {
                    tagsBuilder.append(TagConstants.DEFAULT_TAG_HOST);
                }
            }
        }
        return tagsBuilder.toString();
    }

    /**
     * Like joinTags, but stops after limit elements. A limit above the list size is clamped to the
     * size, and a zero or negative limit never enters the loop, so the result is an empty string.
     * Example: five tags with limit 4 join the first four.
     */
    public String joinLimitedTags(final List<String> tags, int limit) {
        StringBuilder tagsBuilder = new StringBuilder();
        if (CollectionUtils.isCollectionNotEmpty(tags)) {
            final int count = tags.size();
            if (limit >= count) {
                limit = count;
            }
            for (int index = 0; index < limit; ++index) {
                String tag = tags.get(index);
                tagsBuilder.append(tag);
                if (index != limit - 1) {
                    tagsBuilder.append(TagConstants.DEFAULT_TAG_HOST);
                }
            }
        }
        return tagsBuilder.toString();
    }

    public String buildQuickPeopleTags(@NonNull TBProjectTagBean bean,
                                       final @NonNull String projectId) {
        return buildQuickTags(projectId, bean.getPeopleTags(), TYPE_PEOPLE);
    }

    /**
     * Splits the full tag string, keeps at most the first four tags for TYPE_PEOPLE and only the
     * first for any other type, then joins them again. Returns null rather than an empty string
     * when the id or the tag string is empty. Example: six people tags give the first four joined;
     * three function tags give only the first.
     */
    public String buildQuickTags(final String projectId,
                                 final String allQucikPeopleTags,
                                 int tagType) {
        if (CommonUtils.isNullOrEmpty(projectId) ||
                CommonUtils.isNullOrEmpty(allQucikPeopleTags)) {
            return null;
        }
        List<String> peopleTags = splitTags(allQucikPeopleTags);
        if (CollectionUtils.isCollectionEmpty(peopleTags)) {
            return null;
        }
        final int topTagsLimit = tagType == TYPE_PEOPLE ? 4 : 1;
        final int tagsCount = peopleTags.size();
        final int validNum = Math.min(tagsCount, topTagsLimit);
        List<String> quickTags = new ArrayList<>();
        for (int index = 0; index < validNum; ++index) {
            quickTags.add(peopleTags.get(index));
        }
        return joinTagsWithSeparator(quickTags);
    }

    /**
     * Recomputes the quick people string from the bean's current people tags. When that gives null
     * or an empty string, the earlier quick value stays in place.
     */
    public void fillQuickPeopleTags(@NonNull TBProjectTagBean projectTagBean) {
        final String tags = buildQuickPeopleTags(projectTagBean,
                projectTagBean.getProjectId());
        if (!CommonUtils.isNullOrEmpty(tags)) {
            projectTagBean.setQuickPeopleTags(tags);
        }
    }

    public String buildQuickFuncTags(@NonNull TBProjectTagBean bean,
                                     final @NonNull String projectId) {
        return buildQuickTags(projectId, bean.getFuncTags(), 2);
    }

    /**
     * True only when a record exists and its gotTag flag is 1, which saveTags sets.
     */
    public boolean hasGotTag(final String id) {
        boolean hasGot = false;
        if (CommonUtils.isNullOrEmpty(id)) {
            return hasGot;
        }
        TBProjectTagBean tagBean = findTagBean(id);
        return (tagBean != null && tagBean.getGotTag() == 1);
    }

    /**
     * Builds the same string as joinTags; buildQuickTags uses this method.
     */
    public String joinTagsWithSeparator(final List<String> tags) {
        StringBuilder tagsBuilder = new StringBuilder();
        if (CollectionUtils.isCollectionNotEmpty(tags)) {
            int count = tags.size();
            for (int index = 0; index < count; ++index) {
                String tag = tags.get(index);
                tagsBuilder.append(tag);
                if (index != count - 1) {
                    tagsBuilder.append(TagConstants.DEFAULT_TAG_HOST);
                }
            }
        }
        return tagsBuilder.toString();
    }

    /**
     * Never returns null: with an empty id or no record, the result holds only the project id.
     * Each list is set only when its stored string is non-empty, and the stored function tags are
     * exposed as scene tags. The query repeats findTagBean's lookup inline.
     */
    public TagsBean getTagsBean(final String id) {
        TBProjectTagBean tagBean = null;
        if (!CommonUtils.isNullOrEmpty(id)) {
            String targetSql = String.format(querySql, id.replace("'", "''"));
            List<TBProjectTagBean> tbProjectTagBeanList = DBTbOperator.getInstance()
                    .findBySql(TBProjectTagBean.class, targetSql);
            if (!CollectionUtils.isCollectionEmpty(tbProjectTagBeanList)) {
                tagBean = tbProjectTagBeanList.get(0);
            }
        }
        TagsBean tagsBean = new TagsBean();
        tagsBean.setProjectId(id);
        if (tagBean == null) {
            return tagsBean;
        }
        String peoplTagsData = tagBean.getPeopleTags();
        String sceneTagsData = tagBean.getFuncTags();
        if (!CommonUtils.isNullOrEmpty(peoplTagsData)) {
            tagsBean.setPeopleTags(
                    ProjectTagManager.getInstance().splitTags(peoplTagsData));
        }
        if (!CommonUtils.isNullOrEmpty(sceneTagsData)) {
            tagsBean.setSceneTags(ProjectTagManager.getInstance().splitTags(sceneTagsData));
        }

        return tagsBean;
    }

    public void saveTagBean(final TBProjectTagBean bean) {
        if (bean == null) {
            return;
        }
        DBTbOperator.getInstance().saveOrUpdate(bean);
    }

    /**
     * Creates the record if it is missing, overwrites both full tag strings with the joined lists
     * and marks the record as tagged. It refreshes the quick people tags from the new people list
     * before a single saveOrUpdate. A null list stores an empty string, and quick function tags
     * are left unchanged.
     */
    public void saveTags(final String id, final List<String> peopleTags,
                         final List<String> sceneTags) {
        if (CommonUtils.isNullOrEmpty(id)) {
            return;
        }
        String alls = joinTags(peopleTags);
        String scenes = joinTags(sceneTags);

        TBProjectTagBean tagBean = findTagBean(id);
        if (tagBean == null) {
            tagBean = new TBProjectTagBean();
            tagBean.setProjectId(id);
        }
        tagBean.setGotTag(1);
        tagBean.setFuncTags(scenes);
        tagBean.setPeopleTags(alls);
        fillQuickPeopleTags(tagBean);
        DBTbOperator.getInstance().saveOrUpdate(tagBean);
    }

    /**
     * Stores an already joined string as people tags for TYPE_PEOPLE or as function tags for type
     * 2. Any other type still saves the record, which for a new id is an otherwise empty row.
     */
    public void saveTagsByType(final String id, final String peopleTags, int type) {
        if (CommonUtils.isNullOrEmpty(id)) {
            return;
        }
        TBProjectTagBean tagBean = findTagBean(id);
        if (tagBean == null) {
            tagBean = new TBProjectTagBean();
            tagBean.setProjectId(id);
        }
        if (tagBean != null) {
            if (type == TYPE_PEOPLE) {
                tagBean.setPeopleTags(peopleTags);
            } else if (type == 2) {
                tagBean.setFuncTags(peopleTags);
            }
            saveTagBean(tagBean);
        }
    }

    /**
     * String.split treats the separator as a regular expression and drops trailing empty strings.
     * A null or empty input gives an empty list.
     */
    public List<String> splitTags(final String tidtags) {
        List<String> tidtagsList = new ArrayList<>();
        if (!CommonUtils.isNullOrEmpty(tidtags)) {
            String[] tidtagsArray = tidtags.split(TagConstants.DEFAULT_TAG_HOST);
            if (tidtagsArray != null) {
                for (String tidtag : tidtagsArray) {
                    tidtagsList.add(tidtag);
                }
            }
        }
        return tidtagsList;
    }

    /**
     * Saves the shortened quick tags, then posts the full list on the default EventBus as a
     * TagListHolder. A null id or empty list does nothing. An empty but non-null id still posts
     * the event, because only saveQuickTagsList rejects it.
     */
    public void saveTagsAndNotify(final String id, final List<String> peopleTagList, int type) {
        if (id == null) {
            return;
        }
        if (CollectionUtils.isCollectionEmpty(peopleTagList)) {
            return;
        }

        getInstance().saveQuickTagsList(id, peopleTagList, type);
        TagListHolder holder = new TagListHolder(peopleTagList);
        EventBus.getDefault().post(holder);
    }

    /**
     * The quick-field counterpart of saveTagsByType: TYPE_PEOPLE sets quick people tags, type 2
     * sets quick function tags, and any other type saves the record unchanged.
     */
    public void saveQuickTags(final String id, final String peopleTags, int type) {
        if (CommonUtils.isNullOrEmpty(id)) {
            return;
        }
        TBProjectTagBean tagBean = findTagBean(id);
        if (tagBean == null) {
            tagBean = new TBProjectTagBean();
            tagBean.setProjectId(id);
        }
        if (tagBean != null) {
            if (type == TYPE_PEOPLE) {
                tagBean.setQuickPeopleTags(peopleTags);
            } else if (type == 2) {
                tagBean.setQuickFuncTags(peopleTags);
            }
            saveTagBean(tagBean);
        }
    }

    /**
     * Uses the same limits as buildQuickTags. Example: six people tags are cut to the first four
     * before saving, while for type 2 only the first tag is kept.
     */
    public void saveQuickTagsList(final String id, final List<String> quickTags, int tagType) {
        if (CommonUtils.isNullOrEmpty(id)) {
            return;
        }
        int tagTypeLimit = tagType == TYPE_PEOPLE ? 4 : 1;
        String tagsJoined = joinLimitedTags(quickTags, tagTypeLimit);
        saveQuickTags(id, tagsJoined, tagType);
    }

}
