/*
 * Handles display work for one chat session screen. It draws a user watermark and scrolls the
 * message list to the bottom or to an index through delayed posts. It shows the group start and
 * join status banner, and fills paged tag grids whose clicks insert formatted mention or topic
 * tags into the fragment's input. It also loads people and scene tags into the fragment's lists
 * from a per-project cache or the server, merging cached tags first and server tags after, without
 * duplicates. The tag grids share the backing lists mList and mQuickPeopleTagList.
 */
package com.velreren.youxi.business.chat.util;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gcssloop.widget.MyPageIndicator;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.YouXiApplication;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.ISessionAtView;
import com.velreren.youxi.business.chat.adapter.CustomTagsAdapter;
import com.velreren.youxi.business.chat.adapter.OftenPeopleTagsAdapter;
import com.velreren.youxi.business.chat.bean.TagListBean;
import com.velreren.youxi.business.chat.bean.TagsBean;
import com.velreren.youxi.business.chat.model.ChatMessageHelper;
import com.velreren.youxi.business.chat.model.ProjectTagManager;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.ui.bean.SelectableItem;
import com.velreren.youxi.business.chat.ui.fragments.ChatMainFragment;
import com.velreren.youxi.business.log.group.GroupJoinManager;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.business.kvconfig.KeyValueServiceImpl;
import com.velreren.youxi.common.db.bean.TBKeyValueBean;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.date.TimeFormatter;
import com.velreren.youxi.holder.TagListHolder;
import com.velreren.youxi.tag.QuickTags;
import com.velreren.youxi.tag.TagHelper;
import com.velreren.youxi.tag.constant.TagConstants;
import com.velreren.youxi.ui.customui.WaterMarkBg;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered as the page listener on every PagerGridLayoutManager this class builds. Both page
 * callbacks are empty, so page changes only reach the attached indicator.
 */
public class DisplayUtils implements PagerGridLayoutManager.PageListener {

    /**
     * A 4 by 4 grid, so 16 tags per page for the main tag grid; the single-row quick people grid
     * reuses only mColumns.
     */
    private final int mRows = 4;
    private final int mColumns = 4;
    /**
     * Only isBottom reads this stored view; the scroll methods take their view as a parameter
     * instead.
     */
    private ISessionAtView mISessionAtView;
    private Activity mContext;
    /**
     * Used to look up the group for the status banner's effect date and to join that group from
     * the banner button.
     */
    private String mGroupId;

    /**
     * Holds the concatenated quick scene tags last written by getQuickTagAndinsertQuickFuncTag or
     * setQuickFuncTags.
     */
    private String mQuickFuncTags = "";
    private String mPreQuickFuncTags = ""; //保存上次设置的标签
    /**
     * Backing list shared by the CustomTagsAdapter instances from displayTags and
     * displayClearTags. Both methods clear it in place, so an adapter created earlier sees the
     * same contents. In displayTags its last element is always the placeholder, and the click
     * handler relies on that.
     */
    List<SelectableItem> mList = new ArrayList<>();
    /**
     * Backing list for the quick people adapter, cleared and refilled on each
     * displayQuickPeopleTags call.
     */
    List<SelectableItem> mQuickPeopleTagList = new ArrayList<>();

    /**
     * Turns a list size into the last index: 10 messages give position 9.
     */
    private final int SCROLL_OFFSET = 1;

    public DisplayUtils(@NonNull ISessionAtView iSessionAtView, @NonNull Activity activity, @NonNull String groupId) {
        mISessionAtView = iSessionAtView;
        mContext = activity;
        mGroupId = groupId;
    }

    /**
     * Builds the watermark text from the real name stored under "people_real_name" (user-suffixed
     * key) and the user id, such as "Name   id". It paints the text as a WaterMarkBg background on
     * the layout, passing the two numeric arguments as they stand.
     */
    public void addWaterMark(BaseFragment baseFragment, LinearLayout linearLayout) {
        if (linearLayout == null || baseFragment == null) {
            return;
        }
        List<String> strings = new ArrayList<>();
        String wordsMark = null;
        String currentUserId = LoginManager.getUserId();
        String keyName = "people_real_name";
        TBKeyValueBean tbKeyValueBean = KeyValueServiceImpl.getInstance().getKeyValueWithUserIdSuffix(keyName);
        String realName = null;
        if (tbKeyValueBean != null) {
            realName = tbKeyValueBean.getValue();
        }
        // Without a user id the text stays null, so no background is set even when a real name
        // exists.
        if (currentUserId != null) {
            if (realName != null) {
                wordsMark = realName + "   " + currentUserId;
            } else {
                wordsMark = currentUserId;
            }
        }
        if (!CommonUtils.isNullOrEmpty(wordsMark)) {
            strings.add(wordsMark);
            WaterMarkBg bg = new WaterMarkBg(baseFragment.getActivity(), strings, -30, 12);
            linearLayout.setBackgroundDrawable(bg);
        }
    }

    /**
     *  insert current time at the cursor position
     */
    public void insertTime(ChatMainFragment fragment) {
        // Inserts the current hour and minute as plain text through the public
        // insertTextAfterCursor, so it is not wrapped or highlighted as a tag.
        if (fragment == null) {
            return;
        }
        String time = TimeFormatter.currentHourMinute();
        if (!CommonUtils.isNullOrEmpty(time)) {
            insertTextAfterCursor(time, fragment);
        }
    }

    /**
     * Decides now, from the current foreground state and scroll position, whether to scroll. The
     * scroll itself runs 20 ms later and uses the size of data at that time.
     */
    public void rvMoveToBottom(final ISessionAtView iSessionAtView, final List<Message> data) {
        if (iSessionAtView == null || data == null || iSessionAtView.getRvMsg() == null) {
            return;
        }
        boolean needScroll2Bottom = needScrollToBotttom(data);
        if (needScroll2Bottom) {
            AppUtils2.postDelayed(() -> scrollBottom(iSessionAtView, data), 20);
        }
    }

    public void endLoadMore(final ISessionAtView iSessionAtView) {
    }

    /**
     * Posts the scroll after 50 ms. Negative positions are not filtered here, unlike in
     * scrollToIndex.
     */
    public void scrollToIndexDelay(final ISessionAtView iSessionAtView, final int destPosition) {
        if (iSessionAtView == null) {
            return;
        }
        if (iSessionAtView.getRvMsg() != null) {
            AppUtils2.postDelayed(() -> doScrollToIndex(iSessionAtView, destPosition), 50);
        }
    }

    /**
     * Rejects negative positions, then posts the scroll with a zero delay instead of running it
     * inline.
     */
    public void scrollToIndex(final ISessionAtView iSessionAtView, final int destPosition) {
        if (iSessionAtView == null) {
            return;
        }
        if (destPosition < 0) {
            return;
        }
        if (iSessionAtView.getRvMsg() != null) {
            AppUtils2.postDelayed(() -> doScrollToIndex(iSessionAtView, destPosition), 0);
        }
    }

    /**
     * Rechecks the view and list because this runs from a posted task, after the screen may have
     * changed.
     */
    private void doScrollToIndex(ISessionAtView iSessionAtView, int destPosition) {
        if (iSessionAtView == null || iSessionAtView.getRvMsg() == null) {
            return;
        }
        RecyclerView recyclerView = iSessionAtView.getRvMsg();
        recyclerView.scrollToPosition(destPosition);
        LogUtils2.debug("Chat  ", "doScrollToIndex index= " + destPosition);
    }

    private void scrollBottom(final ISessionAtView iSessionAtView, List<Message> data) {
        // An empty list gives 0 - 1 = -1, so nothing is scrolled.
        if (iSessionAtView == null || data == null || data.size() - SCROLL_OFFSET < 0) {
            return;
        }
        int destPosition = data.size() - SCROLL_OFFSET;
        doScrollToIndex(iSessionAtView, destPosition);
    }

    /**
     * 采集状态信息
     *
     * @param startFlag         是否到期， true-已到期    false-未到期
     * @param joinFlag
     * @param rl               整体状态信息布局
     * @param tv               状态信息提示文本
     * @param btn              加入或者申请加入按钮
     * @param isFromGroupList  来源标记，true-来自我的采集列表，false-来自采集发现列表
     */

    public void displayStartJoinStatus(final boolean startFlag, final boolean joinFlag,
                                       final RelativeLayout rl, final TextView tv,
                                       final TextView btn, final boolean isFromGroupList) {

        // Already started and already joined: the whole banner is hidden and the remaining steps
        // are skipped.
        if (startFlag && joinFlag) {
            rl.setVisibility(View.GONE);
            return;
        } else {
            rl.setVisibility(View.VISIBLE);
            // The button starts hidden on every call; only the not-joined case from the group list
            // shows it again below.
            btn.setVisibility(View.GONE);

            TBSenceBean group = LogGroupUtil.findGroupBean(mGroupId);
            // Started but not joined: the text asks the user to join the group before records can
            // be made.
            if (startFlag) {
                if (joinFlag) {
                    //auto started record
                    //hide
                } else {
                    String text = ResourceUtils.getStringValue(mContext, R.string.record_after_join_group);
                    tv.setText(text);
                }
            } else {
                // Not started yet: the text is formatted with the group's effect date. If there is
                // no date, the method returns with the banner visible, the text unchanged and the
                // button hidden.
                String effectTime = LogGroupUtil.getEffectDatePart(group);
                if (CommonUtils.isNullOrEmpty(effectTime)) {
                    return;
                }
                effectTime = LogGroupUtil.formatEffectDate(effectTime);
                //update ui
                if (!joinFlag) {
                    String text = ResourceUtils.getStringValue(mContext, R.string.group_will_start);
                    tv.setText(String.format(text, effectTime));
                } else {
                    String text = ResourceUtils.getStringValue(mContext, R.string.group_will_start_record);
                    tv.setText(String.format(text, effectTime));


                }
            }

            // Offers the join button only when the user has not joined and the screen came from
            // the user's own group list.
            if (!joinFlag && isFromGroupList) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(v -> {
                    //加入采集
                    GroupJoinManager.getInstance().joinGroupWithPwd(mContext, mGroupId, null);

                });
            }
        }
    }

    /**
     * 清空标签的展示
     *
     * @param lTagManager
     * @param list
     */
    public void displayClearTags(final RelativeLayout lTagManager, final List<SelectableItem> list, final int type, final RecyclerView recyclerView, final MyPageIndicator myPageIndicator, final ChatMainFragment fragment) {

        // Returns when CommonUtils.hasEmptyValue reports any argument as empty, or when the tag
        // panel is not visible. Otherwise it empties mList and sets a fresh adapter over it,
        // leaving the layout manager in place.
        if (CommonUtils.hasEmptyValue(lTagManager, list, recyclerView, myPageIndicator, fragment)) {
            return;
        }

        if (lTagManager.getVisibility() != View.VISIBLE) {
            return;
        }

        mList.clear();
        CustomTagsAdapter mAdapter = new CustomTagsAdapter(mList, type);
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });

        recyclerView.setAdapter(mAdapter);
    }


    /**
     * Merges scene tags with local tags first, then server tags, dropping exact (case-sensitive)
     * duplicates. For example, local [a, b] and server [b, c] give [a, b, c]. A null bean or empty
     * list adds nothing.
     */
    private List<String> getFunctionTags(TagsBean servertags, TagsBean localTags) {
        List<String> allFuncTags = new ArrayList<>();
        if (localTags != null && CollectionUtils.isCollectionNotEmpty(localTags.getSceneTags())) {
            for (String tag : localTags.getSceneTags()) {
                if (allFuncTags.contains(tag))
                    continue;
                allFuncTags.add(tag);
            }
        }

        if (servertags != null && CollectionUtils.isCollectionNotEmpty(servertags.getSceneTags())) {
            for (String tag : servertags.getSceneTags()) {
                if (allFuncTags.contains(tag))
                    continue;
                allFuncTags.add(tag);
            }
        }
        return allFuncTags;
    }

    /**
     * Uses the selection start of the fragment's input as the insertion point.
     */
    public void insertTextAfterCursor(final String text, ChatMainFragment fragment) {
        if (fragment == null) {
            return;
        }
        //获取光标位置，即文本框当前插入点
        int insertCursorPosition = fragment.getEtContent().getSelectionStart();

        //获取Editable
        Editable et = fragment.getEtContent().getEditableText();

        // Inserts inside the text only when the cursor is before the end. A cursor at the end
        // (equal to length) or no selection (-1) falls to append, which gives the same result at
        // the end.
        if (insertCursorPosition >= 0 && insertCursorPosition < et.length()) {
            //在光标处添加文字
            et.insert(insertCursorPosition, text);
        } else {
            et.append(text);
        }
    }

    /**
     * 在光标位置插入文字
     *
     * @param text
     * @param changeUser true-按标签格式包装
     *                   false-保持原值
     */

    private void insertTextAfterCursor(final String text, final boolean changeUser, final int type, ChatMainFragment fragment) {

        if (fragment == null) {
            return;
        }

        String tempTag = "";
        // Empty text or changeUser false passes the text through unwrapped.
        if (!CommonUtils.isNullOrEmpty(text) && changeUser) {
            //按标签格式包装
            if (2 == type) {
                tempTag = String.format(TagConstants.TOPIC_FORMAT, text);
            } else {
                tempTag = String.format(TagConstants.MENTION_FORMAT, text);
            }
        } else {
            //保持原值不变
            tempTag = text;
        }

        //人员标签
        if (1 == type) {
            // Only people tags (type 1) open the input after highlighting.
            fragment.getEtContent().highlightAtMentions(tempTag);
            fragment.openInput();
        } else {
            fragment.getEtContent().highlightHashTags(fragment.getActivity(), tempTag);
        }
    }

    /**
     * 展示tags
     *
     * @param lTagManager
     * @param list
     */
    public void displayTags(final RelativeLayout lTagManager, final List<SelectableItem> list, final int type, final RecyclerView recyclerView, final MyPageIndicator myPageIndicator, final ChatMainFragment fragment) {

        // Returns on any empty argument or a hidden tag panel, like displayClearTags.
        if (CommonUtils.hasEmptyValue(lTagManager, list, recyclerView, myPageIndicator, fragment)) {
            return;
        }

        if (lTagManager.getVisibility() != View.VISIBLE) {
            return;
        }

        // Rebuilds mList from the given items and appends one placeholder. The grid size and the
        // click handler's last-index check both count that placeholder.
        mList.clear();
        //匹配实际数据大小
        mList.addAll(list);
        mList.add(getTagPlaceHolder());

        List<SelectableItem> dataList = mList;
        int tagsCount = dataList.size();
        int pageSize = 0;
        // The page count is a ceiling division over the grid items, placeholder included. 0 tags
        // give 1 page, 15 give 1, 16 give 1 + 1 = 2.
        pageSize = tagsCount / 16;
        // With the placeholder, 15 real tags make 16 items and one page; 16 real tags make 17
        // items and 2 pages.
        if (tagsCount % 16 > 0) {
            pageSize++;
        }

        // The 4 by 4 grid matches the 16 items per page used in the page count.
        PagerGridLayoutManager pagerGridLayoutManager = new PagerGridLayoutManager(mRows, mColumns, 1, pageSize);
        pagerGridLayoutManager.setPageListener(this);
        pagerGridLayoutManager.setPageIndicator(myPageIndicator);
        recyclerView.setLayoutManager(pagerGridLayoutManager);
        // 设置滚动辅助工具
        PagerGridSnapHelper snapHelper = new PagerGridSnapHelper();
        // SnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling listener,
        // so the one left by an earlier call must be cleared first.
        recyclerView.setOnFlingListener(null);  //先移除已有的 OnFlingListener
        snapHelper.attachToRecyclerView(recyclerView);
        CustomTagsAdapter mAdapter = new CustomTagsAdapter(mList, type);
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });
        mAdapter.setItemClickListener(new CustomTagsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int id, String content) {
                // A click on the last position of mList is the placeholder, which opens the tag
                // manager with the fragment's project and current tag lists.
                if (mList.size() - 1 == id) {
                    //添加 跳进管理页面
                    ChatMessageHelper.getInstance().openTagManager(type, fragment.getActivity(), fragment.getmProjectId(), fragment.funcTags, fragment.peopleTags);

                } else {
                    // People tags are resolved by position in fragment.peopleTags. Scene tags use
                    // the clicked text, and the click is also saved as the project's quick tag
                    // list and broadcast on EventBus as a TagListHolder.
                    if (1 == type) {
                        selectedPeopleTag(id, type, fragment);
                    } else {
                        selectedOrCancelSceneTag(content, type, fragment);

                        List<String> tags = new ArrayList<>();
                        // An empty clicked text saves and posts an empty list.
                        if (!CommonUtils.isNullOrEmpty(content)) {
                            tags.add(content);
                        }
                        ProjectTagManager.getInstance().saveQuickTagsList(fragment.getmProjectId(), tags, type);
                        TagListHolder holder = new TagListHolder(tags);
                        EventBus.getDefault().post(holder);
                    }

                }

            }
        });

        recyclerView.setAdapter(mAdapter);

    }

    /**
     * 展示常用人名tags
     *
     * @param lTagManager
     * @param list
     */
    public void displayQuickPeopleTags(final RelativeLayout lTagManager, final List<SelectableItem> list, final RecyclerView recyclerView, final ChatMainFragment fragment, MyPageIndicator mPageIndicator) {

        // The page indicator is not part of the emptiness check; it is passed to the layout
        // manager as it is.
        if (CommonUtils.hasEmptyValue(lTagManager, list, recyclerView, fragment)) {
            return;
        }

        if (lTagManager.getVisibility() != View.VISIBLE) {
            return;
        }

        // One row of mColumns items with a fixed page count of 1.
        PagerGridLayoutManager pagerGridLayoutManager = new PagerGridLayoutManager(1, mColumns, 1, 1);
        pagerGridLayoutManager.setPageListener(this);
        pagerGridLayoutManager.setPageIndicator(mPageIndicator);
        recyclerView.setLayoutManager(pagerGridLayoutManager);

        mQuickPeopleTagList.clear();
        mQuickPeopleTagList.addAll(list);
        OftenPeopleTagsAdapter mAdapter = new OftenPeopleTagsAdapter(mQuickPeopleTagList);
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });
        // Exceptions from inserting the tag are caught and passed to UiUtils.handleException, so a
        // click cannot end in an uncaught exception.
        mAdapter.setItemClickListener(new CustomTagsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int id, String content) {
                try {
                    // Quick people tags are always inserted as type 1, that is as mentions.
                    selectedQuickPeopleTag(id, 1, fragment);
                } catch (Exception e) {
                    UiUtils.handleException(e);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * The placeholder is an item named with a single space; displayTags appends it as the grid's
     * last cell.
     */
    public SelectableItem getTagPlaceHolder() {
        SelectableItem item = new SelectableItem();
        item.setName(" ");
        return item;
    }

    /**
     * 选择某个常用人名标签
     *
     * @param id
     */
    private void selectedQuickPeopleTag(final int id, final int type, ChatMainFragment fragment) {

        if (fragment == null) {
            return;
        }
        //添加到当前位置

        if (id < fragment.quickPeopleTags.size()) {
            String tag = fragment.quickPeopleTags.get(id);

            if (!CommonUtils.isNullOrEmpty(tag)) {
                insertTextAfterCursor(tag, true, type, fragment);
            }
        }
    }

    /**
     * 选择或取消某个场景标签
     *
     * @param content
     * @param type
     */
    private void selectedOrCancelSceneTag(final String content, final int type, ChatMainFragment fragment) {
        if (fragment == null) {
            return;
        }
        if (!CommonUtils.isNullOrEmpty(content)) {
            insertTextAfterCursor(content, true, type, fragment);
        }
    }

    /**
     * 选择某个人名标签
     */
    private void selectedPeopleTag(final int id, final int type, ChatMainFragment fragment) {
        if (fragment == null) {
            return;
        }
        // Same position bound as the quick people list, but read from the full peopleTags list.
        if (id < fragment.peopleTags.size()) {
            String tag = fragment.peopleTags.get(id);

            if (!CommonUtils.isNullOrEmpty(tag)) {
                insertTextAfterCursor(tag, true, type, fragment);
            }
        }
    }

    @Override
    public void onPageSizeChanged(int pageSize) {
    }

    @Override
    public void onPageSelect(int pageIndex) {
    }

    /**
     * Treats the list as at the bottom when at most one message lies past the last completely
     * visible position. With 20 messages, a last visible position of 19 gives 1 (bottom) and 18
     * gives 2 (not bottom). The manager is cast to LinearLayoutManager, so the message list must
     * use one.
     */
    public boolean isBottom(List<Message> data) {
        if (data == null) {
            return false;
        }
        if (mISessionAtView == null || mISessionAtView.getRvMsg() == null) {
            return false;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mISessionAtView.getRvMsg().getLayoutManager();

        // With no layout manager there is nothing to measure, and the list counts as at the
        // bottom.
        if (layoutManager == null) {
            return true;
        }
        int lastPostion;

        // When no item is fully visible this is -1, so an empty list gives 0 + 1 = 1 and counts as
        // at the bottom.
        lastPostion = layoutManager.findLastCompletelyVisibleItemPosition();

        int offset = 1;
        boolean bottom = false;
        bottom = data.size() - lastPostion <= offset;
        return bottom;
    }

    /**
     * 处于前台 并且 已经在聊天窗底部   才自动滚动到最下方
     *
     * @return 是否应该滚动到最下方
     */
    private boolean needScrollToBotttom(final List<Message> data) {
        // Both conditions must hold at the same time, so new messages never pull the user away
        // from older messages they are reading.
        boolean scroll2Bottom = false;
        boolean isForeground = YouXiApplication.getInstance().getIsForground();
        if (isForeground && isBottom(data)) {
            scroll2Bottom = true;
        }
        return scroll2Bottom;
    }

    /**
     * Makes one item per non-empty tag, keeping duplicates, and marks it selected when a quick tag
     * matches it ignoring case. For example, tags [Work, home] with quick tags [work] give Work
     * selected and home not. Null or empty input gives an empty list.
     */
    public List<SelectableItem> convertString2Bean(ArrayList<String> alltags, ArrayList<String> quickTags) {
        List<SelectableItem> list = new ArrayList<>();

        if (CollectionUtils.isCollectionEmpty(alltags)) {
            return list;
        }

        for (String s : alltags) {
            if (CommonUtils.isNullOrEmpty(s)) {
                continue;
            }

            SelectableItem item = new SelectableItem();
            item.setName(s);
            if (CollectionUtils.isCollectionNotEmpty(quickTags)) {
                for (String tag : quickTags) {
                    if (CommonUtils.isNullOrEmpty(tag))
                        continue;
                    if (tag.equalsIgnoreCase(s)) {
                        item.setSelected(true);
                    }
                }
            }
            list.add(item);
        }
        return list;
    }

    /**
     * 强制滚动到最后
     * 分别在 0ms 和 200ms 后滚动
     */
    public void forceRvMoveToBottom(final ISessionAtView iSessionAtView, final List<Message> data) {

        // Skips the foreground and bottom checks of rvMoveToBottom. Each post reads data.size()
        // when it runs, so items added between the two passes are reached by the second.
        if (iSessionAtView == null || data == null) {
            return;
        }
        if (iSessionAtView.getRvMsg() != null) {
            AppUtils2.postDelayed(() -> scrollBottom(iSessionAtView, data), 0);
            AppUtils2.postDelayed(() -> scrollBottom(iSessionAtView, data), 200);
        }
    }

    /**
     * Moves the current value into the previous one before storing the new value;
     * setPreQuickFuncTags changes only the previous one.
     */
    public void setQuickFuncTags(String quickFuncTags) {
        mPreQuickFuncTags = mQuickFuncTags;
        mQuickFuncTags = quickFuncTags;
    }

    public String getQuickFuncTags() {
        return mQuickFuncTags;
    }

    public String getPreQuickFuncTags() {
        return mPreQuickFuncTags;
    }

    public void setPreQuickFuncTags(String quickFuncTags) {
        mPreQuickFuncTags = quickFuncTags;
    }

    /**
     * Wraps a scene tag as a line of its own: "work" becomes "#work#\n", and an empty tag gives
     * "".
     */
    public String getQuickFuncTagsDisplay(String funcTag) {
        if (CommonUtils.isNullOrEmpty(funcTag)) {
            return "";
        }

        return String.format("#%s#\n", funcTag);
    }

    /**
     * True when the content ends with a newline, is longer than two characters, starts with '#'
     * and has '#' just before the final newline. Only those two positions are checked, so
     * "#work#\n" matches and "#a\nb#\n" also matches.
     */
    public boolean checkOnlyFuncTagInContent(final String content) {
        if (CommonUtils.isNullOrEmpty(content)) {
            return false;
        }

        boolean match = false;
        final int len = content.length();

        final int index = content.lastIndexOf("\n");
        if (len > 2 && index > 0 && index == len - 1) {
            char first = content.charAt(0);
            char last = content.charAt(len - 2);
            if (first == '#' && last == '#') {
                match = true;
            }
        }
        return match;
    }



    /**
     * Inserts the tag as type 2, wrapped in the topic format and highlighted as a hashtag.
     */
    public void insertQuickFuncTag(String funcTag, @NonNull ChatMainFragment fragment) {
        if (!CommonUtils.isNullOrEmpty(funcTag)) {
            insertTextAfterCursor(funcTag, true, 2, fragment);
        }
    }

    /**
     * Hands the text to the input's cue highlighting as it is, without wrapping or checks.
     */
    public void insertCueAfterCursor(@NonNull final String cme, @NonNull ChatMainFragment fragment) {
        fragment.getEtContent().highlightCue(cme);
    }



    /**
     * Clears both quick lists of the fragment before refilling them, so a null QuickTags or empty
     * lists leave them empty.
     */
    public void initQuickTags(String projectId, final ChatMainFragment fragment) {
        fragment.quickPeopleTags.clear();
        fragment.quickFuncTags.clear();
        //常用标签
        QuickTags quickTags = TagHelper.getQuickTags(projectId);
        if (quickTags != null) {
            //人员标签
            List<String> quickPeopleTags = quickTags.getQuickPeopleTags();
            if (CollectionUtils.isCollectionNotEmpty(quickPeopleTags)) {
                fragment.quickPeopleTags.addAll(quickPeopleTags);
            }

            //场景标签
            List<String> quickSceneTags = quickTags.getQuickSceneTags();
            if (CollectionUtils.isCollectionNotEmpty(quickSceneTags)) {
                fragment.quickFuncTags.addAll(quickSceneTags);
            }
        }
    }

    /**
     * Stores the result straight into mQuickFuncTags without moving the old value into
     * mPreQuickFuncTags, unlike setQuickFuncTags.
     */
    public void getQuickTagAndinsertQuickFuncTag(@NonNull String projectId, @NonNull ChatMainFragment fragment) {
        mQuickFuncTags = getQuickFuncTag(projectId, fragment);
        if (!CommonUtils.isNullOrEmpty(mQuickFuncTags)) {
            insertTextAfterCursor(mQuickFuncTags, true, 2, fragment);
        }
    }

    /**
     * Loads quick tags only when the fragment's list is empty. The non-empty tags are joined with
     * no separator, so ["a", "", "b"] gives "ab", which is then inserted as one topic.
     */
    private String getQuickFuncTag(@NonNull String projectId, @NonNull ChatMainFragment fragment) {
        if (CollectionUtils.isCollectionEmpty(fragment.quickFuncTags)) {
            initQuickTags(projectId, fragment);
        }
        StringBuffer fTags = new StringBuffer();
        //显示全部
        if (CollectionUtils.isCollectionNotEmpty(fragment.quickFuncTags)) {
            for (String tag : fragment.quickFuncTags) {
                //存在一些空标签，需要过滤
                if (CommonUtils.isNullOrEmpty(tag)) {
                    continue;
                }
                fTags.append(tag);

            }
        }
        return fTags.toString();

    }

    //获取用户标签
    public void getUserTags(final ChatMainFragment fragment, final String projectId) {
        if (fragment == null || CommonUtils.isNullOrEmpty(projectId)) {
            return;
        }
        if (ProjectTagManager.getInstance().hasGotTag(projectId)) {
            getUserTagsFromLocal(fragment);
        } else {
            getUserTagsFromServer(fragment);
        }
    }

    //从本地缓存获取
    private void getUserTagsFromLocal(ChatMainFragment fragment) {
        TagsBean bean = ProjectTagManager.getInstance().getTagsBean(fragment.getmProjectId());
        if (bean == null) {
            return;
        }

        if (bean != null && CollectionUtils.isCollectionNotEmpty(bean.getSceneTags())) {
            fragment.funcTags.addAll(bean.getSceneTags());

        }

        if (bean != null && CollectionUtils.isCollectionNotEmpty(bean.getPeopleTags())) {
            initPeopleTags(fragment, bean.getPeopleTags());
        }
    }

    /**
     * Fills the fragment's lists from the cache right away, then asks the server. On success the
     * lists are cleared and replaced by the merged tags; on failure the cached values stay.
     */
    private void getUserTagsFromServer(final ChatMainFragment fragment) {
        if (fragment == null || CommonUtils.isNullOrEmpty(fragment.getmProjectId())) {
            return;
        }
        //人员标签 从本地取出 直接用
        loadTagsFromLocal(fragment);

        RequestParams2 params = new RequestParams2();
        // Sends the logged-in user's id and the fragment's project id as request parameters.
        params.add("uid", LoginManager.getLoginedUser().getUserId());
        params.add("projectId", fragment.getmProjectId());
        HttpClient2.getInstance().post(ApiUrls.URL_USER_PROPERTIES, params, new HttpResponseHandler<TagListBean>() {
            @Override
            public void onFailure(int errCode, String eresp) {
                responseRequestUserTagFail(fragment);
            }

            @Override
            public void onSuccess(TagListBean bean) {
                // A missing bean, a bean not marked successful, or one without data counts as
                // failure. A server message, when present, is shown before the network-aware tip.
                if (bean == null || !bean.isSuccessful() || bean.getData() == null) {
                    if (bean != null) {
                        ToastUtils.showMessageWithState(BaseApp.getContext(), bean.getMsg(), false);
                    }
                    responseRequestUserTagFail(fragment);
                    return;
                }

                TagsBean servetTags = bean.getData();
                // Marks the first tag load as done for the fragment's activity.
                TagHelper.setFirstTagsLoaded(fragment.getActivity(), true);

                fragment.funcTags.clear();
                fragment.peopleTags.clear();

                TagsBean localTags = ProjectTagManager.getInstance().getTagsBean(fragment.getmProjectId());
                //场景标签合并，localTags在前，serverTags在后面
                List<String> allFuncTags = getFunctionTags(servetTags, localTags);
                if (CollectionUtils.isCollectionNotEmpty(allFuncTags)) {
                    fragment.funcTags.addAll(allFuncTags);
                }

                //人员标签合并，localTags在前，serverTags在后面
                List<String> allPeopleTags = getPeopleTags(servetTags, localTags);
                if (CollectionUtils.isCollectionNotEmpty(allPeopleTags)) {
                    initPeopleTags(fragment, allPeopleTags);
                }
                // Saves the merged lists back to the project cache, even when empty, then has the
                // fragment rebuild its quick tags.
                ProjectTagManager.getInstance().saveTags(fragment.getmProjectId(), allPeopleTags, allFuncTags);

                fragment.initQuickTags();
            }
        });
    }

    /**
     * Appends to peopleTags; callers that need replacement must clear the list first.
     */
    private void initPeopleTags(@NonNull ChatMainFragment fragment, @NonNull List<String> allPeopleTags) {
        fragment.peopleTags.addAll(allPeopleTags);
    }

    /**
     * Same merge as getFunctionTags, over people tags: local tags first, then server tags, with
     * exact duplicates dropped.
     */
    private List<String> getPeopleTags(TagsBean servertags, TagsBean localTags) {
        List<String> allPeopleTags = new ArrayList<>();

        if (localTags != null && CollectionUtils.isCollectionNotEmpty(localTags.getPeopleTags())) {
            for (String tag : localTags.getPeopleTags()) {
                if (allPeopleTags.contains(tag))
                    continue;
                allPeopleTags.add(tag);
            }
        }

        if (servertags != null && CollectionUtils.isCollectionNotEmpty(servertags.getPeopleTags())) {
            for (String tag : servertags.getPeopleTags()) {
                if (allPeopleTags.contains(tag))
                    continue;
                allPeopleTags.add(tag);
            }
        }
        return allPeopleTags;
    }


    /**
     * Unlike getUserTagsFromLocal, non-null but empty lists are also added; both append without
     * clearing.
     */
    private void loadTagsFromLocal(ChatMainFragment fragment) {
        if (fragment == null || CommonUtils.isNullOrEmpty(fragment.getmProjectId())) {
            return;
        }
        TagsBean bean = ProjectTagManager.getInstance().getTagsBean(fragment.getmProjectId());
        if (bean == null) {
            return;
        }
        if (bean != null && bean.getPeopleTags() != null) {
            initPeopleTags(fragment, bean.getPeopleTags());
        }

        if (bean != null && bean.getSceneTags() != null) {
            fragment.funcTags.addAll(bean.getSceneTags());
        }
    }

    //获取标签失败时提示
    private void responseRequestUserTagFail(ChatMainFragment fragment) {
        if (NetWorkTypeUtils.isNetworkConnected(BaseApp.getContext())) {
            ToastUtils.showNoResponseTip(BaseApp.getContext());
        }
    }


    /**
     * Focuses the field, keeps the soft keyboard visible with resize, then sets the text and moves
     * the cursor to its end. "abc" leaves the cursor at 3, and an empty string is accepted with
     * the cursor at 0.
     */
    public void showSoftInputFromWindow(Activity activity, EditText editText, final String etText) {
        if (activity == null || editText == null || etText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editText.setText(etText);
        //将光标移至文字最后
        editText.setSelection(etText.length());
    }
}
