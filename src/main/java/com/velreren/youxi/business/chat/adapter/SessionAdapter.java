/*
 * Binds chat messages to rows of a RecyclerView and wires the per-row actions. getItemViewType
 * returns a layout resource id as the view type: recall, text, image or unsupported. convert fills
 * supported rows in a fixed order: content, time, avatar, name, send status, then the listeners.
 * Long presses open a prompt menu whose labels and handler objects are built in parallel lists, so
 * a chosen index picks the matching handler, which then works through the presenter. Editing a
 * message restores the previously edited row, restyles the chosen one and fills the editor
 * obtained from atView. Search keywords are highlighted briefly and then cleared.
 */
package com.velreren.youxi.business.chat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.lxj.xpopup.util.KeyboardUtils;
import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.ISessionAtView;
import com.velreren.youxi.business.chat.adapter.model.CopyMenuHandler;
import com.velreren.youxi.business.chat.adapter.model.DefaultMenuHandler;
import com.velreren.youxi.business.chat.adapter.model.DeleteMenuHandler;
import com.velreren.youxi.business.chat.adapter.model.RecallMenuHandler;
import com.velreren.youxi.business.chat.adapter.model.SessionMenuHandler;
import com.velreren.youxi.business.chat.adapter.model.SinglePersonMenuHandler;
import com.velreren.youxi.business.chat.model.SentTextChecker;
import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.business.chat.ui.bean.Conversation;
import com.velreren.youxi.business.chat.ui.bean.ImageMessage;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.ui.bean.MessageContent;
import com.velreren.youxi.business.chat.ui.bean.TextMessage;
import com.velreren.youxi.business.chat.ui.bean.UserInfo2;
import com.velreren.youxi.business.chat.ui.popmenu.widget.DefaultPromptViewManager;
import com.velreren.youxi.business.chat.ui.popmenu.widget.PromptViewHelper;
import com.velreren.youxi.business.chat.util.MyMoonUtils;
import com.velreren.youxi.business.photo.ui.ShowBigImageActivity;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;
import com.velreren.youxi.widget.BubbleImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SessionAdapter extends LQRAdapterForRecyclerView<Message> {
    private static final int TEXT_RECEIVE_LAYOUT = R.layout.item_text_receive;
    private static final int TEXT_RECEIVE_LAYOUT_2 = R.layout.item_text_receive;
    private static final int NO_SUPPORT_LAYOUT = R.layout.item_no_support_msg_type;
    private static final int RECALL_LAYOUT = R.layout.item_recall_msg;
    /**
     * Time a search-keyword highlight stays before bindText's delayed callback redraws the text
     * plainly.
     */
    private static final int HIGHLIGHT_DELAY_MS = 2000;
    private static final int IMAGE_RECEIVE_LAYOUT = R.layout.item_image_receive;
    private static final int IMAGE_RECEIVE_LAYOUT_2 = R.layout.item_image_receive;
    private Activity activity;
    /**
     * The same list object given to the super constructor. getItemViewType reads positions from
     * it, so changes to the messages must go through this list.
     */
    private List<Message> messages = new ArrayList<>();
    private boolean showName = true;
    private SessionAtPresenterImpl presenter;
    /**
     * Search keyword read once from the presenter. bindText highlights it, and the first delayed
     * reset sets it to an empty string for the whole adapter, so later binds stop highlighting.
     */
    private String keyword;
    private ISessionAtView atView;
    /**
     * When empty, every text message containing the keyword is highlighted. When set, only the
     * message whose send id matches it, ignoring case, is highlighted.
     */
    private String searchMessageId = ""; // 消息收索专用的

    public SessionAdapter(Activity activity, List<Message> msgs, SessionAtPresenterImpl presenter, ISessionAtView iAtView) {
        super(activity, msgs);
        this.activity = activity;
        this.atView = iAtView;
        this.messages = msgs;
        this.presenter = presenter;
        this.keyword = presenter.getSearchKey();
    }

    /**
     * Installed on every non-recalled row, and rows without a status area get no listeners at all.
     * The status area retries the send. The long-press target is the picture on image rows and the
     * text bubble otherwise, so text messages also reach showLongPressMenu through here. Only
     * image rows get a tap that opens the full-size picture.
     */
    private void bindImageListeners(final LQRViewHolderForRecyclerView viewHolder, final Message message,
                                    final int position) {

        LinearLayout llImageStatus = viewHolder.getView(R.id.ll_msg_status);
        if (null == llImageStatus) {
            return;
        }
        llImageStatus.setOnClickListener(v -> retrySendImage(message, viewHolder, position, v));

        int id = (R.layout.item_image_receive == getItemViewType(position)
                || R.layout.item_image_receive == getItemViewType(position)) ? R.id.bivPic : R.id.tvText;
        View bubbleText = viewHolder.getView(id);

        bubbleText.setOnLongClickListener(v -> onImageLongPress(message, viewHolder, position, v));

        if (R.layout.item_image_receive == getItemViewType(position) || R.layout.item_image_receive == getItemViewType(position)) {
            ImageView ivImage = viewHolder.getView(R.id.bivPic);
            if (null == ivImage) {
                return;
            }
            ivImage.setOnClickListener(v -> openBigImage(message, v));
        }
    }

    /**
     * 绑定更多的监听器
     */
    private void bindTextListeners(final LQRViewHolderForRecyclerView viewHolder, final Message message,
                                   final int position) {


        // Used for recalled rows, and without a status area nothing is bound. The re-edit link is
        // shown and wired only when the logged-in user wrote the message. Otherwise it is hidden,
        // which also clears any state a recycled row carries.
        View llStatus = viewHolder.getView(R.id.ll_msg_status);
        if (null == llStatus) {
            return;
        }

        // 重新编辑  只有自己才能编辑
        if (isSelfMessage(message)) {
            viewHolder.getView(R.id.tvTextReedit).setOnClickListener(view -> onReeditClick(message, viewHolder, position, view));
            viewHolder.getView(R.id.tvTextReedit).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.tvTextReedit).setVisibility(View.GONE);
        }
        llStatus.setOnClickListener(v -> retrySendText(message, viewHolder, position, v));
    }

    /**
     * 设置发送状态
     */
    private void updateSendStatus(LQRViewHolderForRecyclerView viewHolder, Message message, int position) {
        // 刷新发送状态，重绘发送状态
        LinearLayout llParent = viewHolder.getView(R.id.ll_msg_status);
        if (null == llParent) {
            return;
        }
        MessageContent content = message.getContent();
        // Only text and image messages carry a send status. SENDING shows the spinner, FAILED the
        // error area, and SENT hides both; any other status leaves the views as they were.
        if (content instanceof TextMessage || content instanceof ImageMessage) {
            Message.SentStatus status = message.getSentStatus();

            // Exceptions while toggling these views go to UiUtils.handleException instead of
            // reaching the caller.
            try {
                // 更新发送状态
                if (status == Message.SentStatus.SENDING) {
                    viewHolder
                            .setViewVisibility(R.id.pbSending, View.VISIBLE)
                            .setViewVisibility(R.id.llError, View.GONE);
                } else if (status == Message.SentStatus.FAILED) {
                    viewHolder.setViewVisibility(R.id.pbSending, View.GONE)
                            .setViewVisibility(R.id.llError, View.VISIBLE);
                } else if (status == Message.SentStatus.SENT) {
                    viewHolder
                            .setViewVisibility(R.id.pbSending, View.GONE)
                            .setViewVisibility(R.id.llError, View.GONE);
                }
            } catch (Exception e) {
                UiUtils.handleException(e);
            }
        }
    }

    private void bindTime(LQRViewHolderForRecyclerView viewHolder, final Message message) {
        if (null == viewHolder || null == message) {
            return;
        }
        // 撤回的消息,不显示时间
        if (2 == message.getRecallStatus()) {
            return;
        }

        String time = message.getTime();
        // 刷新时间, and the plain label colours back from the editing look
        viewHolder.setViewVisibility(R.id.tvTime, View.VISIBLE)
                .setText(R.id.tvTime, TimeFormatter.formatChineseTimestampFromString(time))
                .setBackgroundColorRes(R.id.tvTime, R.color.full_transparent)
                .setTextColorRes(R.id.tvTime, R.color.black);
    }

    /**
     * Picks the binder by content class. Text goes to bindText, and images go to bindImage unless
     * recalled; a recalled image has its content string put into the text view of the recall
     * layout. Other content types bind nothing.
     */
    private void bindContent(LQRViewHolderForRecyclerView viewHolder, final Message message) {
        MessageContent content = message.getContent();
        int status = message.getRecallStatus();
        // 刷新消息,content
        if (content instanceof TextMessage) {
            bindText(viewHolder, message, content);
        } else if (content instanceof ImageMessage) { // 图片
            if (2 == status) {
                // 显示到文字控件上
                String txt = ((ImageMessage) content).getContent();
                TextView textView = viewHolder.getView(R.id.tvText);
                if (null != textView) {
                    textView.setText(txt);
                }
            } else {
                bindImage(viewHolder, message, content);
            }
        }
    }

    /**
     * 显示多媒体消息长按菜单栏 mediaPopMenu
     */
    private void showMediaPopMenu(final LQRViewHolderForRecyclerView viewHolder, final Message message,
                                  final int position) {
        if (null == message) {
            return;
        }

        // 操作类型
        ArrayList handlerList = new ArrayList<SessionMenuHandler>();
        // Labels and handlers are added in pairs, so menu index i runs handlerList.get(i). For
        // example, a group log with a recallable message gets one label, with RecallMenuHandler at
        // index 0.
        PromptViewHelper promptViewHelper = new PromptViewHelper(activity);
        List<String> strings = new LinkedList<>();

        // Single-person logs offer delete only when the presenter reports the user's own log.
        // Group logs offer recall only for messages that SentTextChecker accepts.
        if (presenter.isSinglePersonLog()) {
            if (presenter.isSelfLog()) { // 单聊日志，且自己是创建者
                strings.add("删除");
                handlerList.add(new DeleteMenuHandler(activity));
            }
        } else {
            // 群日志
            if (SentTextChecker.isSentTextMessage(message)) {
                strings.add("撤回");
                handlerList.add(new RecallMenuHandler());
            }
        }
        // With no option available no menu is shown, but the long press is still consumed by
        // onImageLongPress.
        if (CollectionUtils.isCollectionEmpty(strings)) {
            return;
        }

        promptViewHelper.setPromptViewManager(new DefaultPromptViewManager(activity, strings.toArray(new String[0])));
        promptViewHelper.show(viewHolder.getView(R.id.bivPic));
        // Each menu click goes through the bounds check in handleImageMenuClick before a handler
        // runs.
        promptViewHelper.setItemClickListener(index ->
                handleImageMenuClick(handlerList, message, position, index)
        );
    }

    /**
     * 将 cell 上的长按，按类别进行分离
     */
    private void showLongPressMenu(final LQRViewHolderForRecyclerView viewHolder, final Message message,
                                   final int position) {
        // Text layouts get the text menu, and any other view type gets the media menu.
        int msgType = getItemViewType(position);

        if (TEXT_RECEIVE_LAYOUT == msgType || TEXT_RECEIVE_LAYOUT == msgType) { // 文字消息
            showTextPopMenu(viewHolder, message, position);
        } else {
            // 多媒体消息
            showMediaPopMenu(viewHolder, message, position);
        }
    }

    /**
     * 显示文字消息长按菜单栏
     */
    private void showTextPopMenu(final LQRViewHolderForRecyclerView viewHolder, final Message message,
                                 final int position) {
        if (null == message) {
            return;
        }
        // 操作类型
        ArrayList handlerList = new ArrayList<SessionMenuHandler>();
        PromptViewHelper promptViewHelper = new PromptViewHelper(activity);
        List<String> strings = new LinkedList<>();
        // Copy is always added first, so this menu is never empty and index 0 always maps to
        // CopyMenuHandler.
        strings.add("复制");
        handlerList.add(new CopyMenuHandler());

        if (presenter.isSinglePersonLog()) {

            // 单聊日志，且自己是创建者
            if (presenter.isSelfLog()) {
                // Edit and delete appear only in the user's own single-person log. The edit
                // handler is given this adapter and the pressed row.
                strings.add("修改");
                handlerList.add(new SinglePersonMenuHandler(this, viewHolder));

                strings.add("删除");
                handlerList.add(new DeleteMenuHandler(activity));
            }

        } else {
            // 群日志
            if (SentTextChecker.isSentTextMessage(message)) { // 群日志才能撤回
                strings.add("撤回");
                handlerList.add(new RecallMenuHandler());
            }
        }

        promptViewHelper.setPromptViewManager(new DefaultPromptViewManager(activity, strings.toArray(new String[0])));
        promptViewHelper.show(viewHolder.getView(R.id.tvText));
        promptViewHelper.setItemClickListener(index -> handleTextMenuClick(handlerList, message, position, index));
        // While the menu is open, the bubble takes the long-press background in single-person
        // logs. bindText's reset to background 0 on the next bind removes it.
        promptViewHelper.setCreateListener(view -> highlightTextBackground(viewHolder, view));
        promptViewHelper.setDismissListener(item -> handleMenuDismiss(viewHolder, item));
    }

    /**
     * binding image
     */
    private void bindImage(LQRViewHolderForRecyclerView viewHolder, Message message, MessageContent content) {
        // Image messages store their URL as content, and a non-empty local file path takes
        // precedence over it.
        String url = ((ImageMessage) content).getContent();
        // 绑定image
        ImageLoaderUtils.displayImageOrFile(!CommonUtils.isNullOrEmpty(message.getFilePath())
                ? message.getFilePath() : url, (BubbleImageView) viewHolder.getView(R.id.bivPic));
    }

    private void bindText(LQRViewHolderForRecyclerView viewHolder, Message message, MessageContent content) {
        // The message is stored as a tag on the text view, so the delayed callbacks can tell
        // whether the view has been recycled for another message before they redraw it.
        TextView tv = (TextView) viewHolder.getView(R.id.tvText);
        if (null != tv) {
            tv.setTag(R.id.tvText, message);
        }
        String text = ((TextMessage) content).getContent();
        boolean isSet = false;
        // Highlighting needs non-null text, a non-empty keyword and a substring match. For
        // example, keyword "abc" in "xabcx" with no searchMessageId is highlighted now and redrawn
        // plainly after HIGHLIGHT_DELAY_MS.
        if (null != text
                && !CommonUtils.isNullOrEmpty(keyword)
                && text.contains(keyword)) {
            // 如果searchMessageId不为空，则需要判断是否相等
            String msgId = message.getMsgSendId();
            if (CommonUtils.isNullOrEmpty(searchMessageId)) {
                isSet = true;
                identifyTagsWithKeyword(tv, text);
                // 2s之后重置
                message.setHighLightKeyWords(true);
                // The runnable compares the view's tag with this message. If the view now shows
                // another message it does nothing, and the keyword stays set until a later reset.
                AppUtils2.postDelayed(() -> {
                    if (null != tv && message == tv.getTag(R.id.tvText)) {
                        highlightAfterDelay(tv, text);
                    }
                }, HIGHLIGHT_DELAY_MS);
            } else {
                // Only the searched message is highlighted; other matches fall through to plain
                // tag rendering below.
                if (searchMessageId.equalsIgnoreCase(msgId)) {
                    isSet = true;
                    identifyTagsWithKeyword(tv, text);
                    // 2s之后重置
                    message.setHighLightKeyWords(true);
                    AppUtils2.postDelayed(() -> {
                        if (null != tv && message == tv.getTag(R.id.tvText)) {
                            highlightAfterDelayRetry(tv, text);
                        }
                    }, HIGHLIGHT_DELAY_MS);
                }
            }
        }

        // Every message without a highlight still goes through tag recognition, so a recycled view
        // never keeps highlighted spans from an earlier bind.
        if (!isSet) {
            MyMoonUtils.identifyTags(activity, tv, text, 0);
        }

        // 撤回的消息不能显示气泡
        if (2 == message.getRecallStatus()) {
            tv.setBackgroundResource(R.color.full_transparent);
        } else {
            // Any editing or pressed background left on this row goes back to the plain bubble.
            tv.setBackgroundResource(0);
        }
    }

    /**
     * 识别关键字标签
     */
    private void identifyTagsWithKeyword(final TextView tv, final String text) {

        // Same tag rendering as the plain path, with the current keyword passed so matches are
        // highlighted.
        MyMoonUtils.identifyTags(activity, tv, text, 0, keyword);
    }

    private boolean isSelfMessage(final Message item) {
        // Returns false when either the message or the logged-in user id is null. Ids compare
        // ignoring case.
        if (null == item || LoginManager.getUserId() == null) {
            return false;
        }
        return LoginManager.getUserId().equalsIgnoreCase(item.getUserId());
    }

    /**
     * 处理菜单选择
     */
    private void handleImageMenuClick(ArrayList handlerList, Message message, int position, int index) {
        // Out-of-range indexes are ignored. Otherwise the handler at the same index as the chosen
        // label runs against the presenter.
        if (null != handlerList && index >= 0 && index < handlerList.size()) {
            // 调用相应的菜单处理
            SessionMenuHandler handler = (SessionMenuHandler) handlerList.get(index);
            handler.menuClick(presenter, message, position);
        }
    }

    private void handleMenuDismiss(LQRViewHolderForRecyclerView viewHolder, int item) {
        if (presenter.isSinglePersonLog()) {
            if (presenter.getModifyingHelper() != viewHolder) {
                TextView textView = (TextView) viewHolder.getView(R.id.tvText);
            }
        }
    }

    /**
     * 处理菜单选择
     */
    private void handleTextMenuClick(ArrayList handlerList, Message message, int position, int index) {
        // Same index-to-handler dispatch as handleImageMenuClick, used for the text menu.
        if (null != handlerList && index >= 0 && index < handlerList.size()) {
            // 调用相应的菜单处理
            SessionMenuHandler handler = (SessionMenuHandler) handlerList.get(index);
            handler.menuClick(presenter, message, position);
        }
    }

    /**
     * 高亮文字气泡
     */
    private void highlightTextBackground(LQRViewHolderForRecyclerView viewHolder, View view) {
        // Only single-person logs change the bubble; group logs keep the bubble as bound.
        if (presenter.isSinglePersonLog()) {
            View bubbleText = viewHolder.getView(R.id.tvText);
            bubbleText.setBackgroundResource(R.drawable.single_log_long_press);
        }
    }

    private void highlightAfterDelay(TextView textView, String text) {
        // 取消搜索高亮
        identifyTagsAndClearKeyword(textView, text);
    }

    private void highlightAfterDelayRetry(TextView tv, String text) {
        identifyTagsAndClearKeyword(tv, text);
    }

    /**
     * 重试发送
     */
    private void retrySendImage(Message message, LQRViewHolderForRecyclerView viewHolder, int position, View v) {
        // Marks the message SENDING and redraws the status area at once, before the presenter
        // acts. Text rows resend through reSendTextMsg.
        if (null != message) {
            // 重置发送中状态，
            message.setSentStatus(Message.SentStatus.SENDING);
            // 刷新界面
            updateSendStatus(viewHolder, message, position);
            int msgType = getItemViewType(position);
            if (TEXT_RECEIVE_LAYOUT == msgType || TEXT_RECEIVE_LAYOUT == msgType) { // 文字消息
                presenter.reSendTextMsg(message);
            } else {
                presenter.deleteMsg(message);
            }
        }
    }

    private boolean onImageLongPress(Message message, LQRViewHolderForRecyclerView viewHolder, int position, View v) {

        if (null != message) {
            // 弹出单个消息的菜单,
            showLongPressMenu(viewHolder, message, position);
        }
        // Always returns true, so the long press is consumed even when the message is null or no
        // menu appears.
        return true;
    }

    /**
     * 打开大图
     */
    private void openBigImage(Message message, View v) {
        if (null != message) {
            MessageContent content = message.getContent();
            if (content instanceof ImageMessage) {
                String url = ((ImageMessage) content).getContent();
                // Same source choice as bindImage: the local file path when non-empty, else the
                // content URL, passed as the "url" extra.
                url = !CommonUtils.isNullOrEmpty(message.getFilePath()) ? message.getFilePath() : url;
                Intent intent = new Intent(activity, ShowBigImageActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 单人日志，编辑
     */
    private void onReeditClick(Message message, LQRViewHolderForRecyclerView viewHolder, int position, View v) {

        if (null != message) {
            // The re-edit link reuses DefaultMenuHandler with this adapter and row, as a menu
            // choice would.
            new DefaultMenuHandler(this, viewHolder).menuClick(presenter, message, position);
        }
    }

    /**
     * 重置发送中状态
     */
    private void retrySendText(Message message, LQRViewHolderForRecyclerView viewHolder, int position, View v) {

        // Same steps as retrySendImage. It is reached from the status area of recalled rows.
        if (null != message) {
            // 重置发送中状态，
            message.setSentStatus(Message.SentStatus.SENDING);
            // 刷新界面
            updateSendStatus(viewHolder, message, position);
            int msgType = getItemViewType(position);
            if (TEXT_RECEIVE_LAYOUT == msgType || TEXT_RECEIVE_LAYOUT == msgType) { // 文字消息
                presenter.reSendTextMsg(message);
            } else {
                presenter.deleteMsg(message);
            }
        }
    }

    /**
     * Reads the presenter's current modifying row and message, which modifyMessage has not yet
     * replaced, so the row edited before can be put back.
     */
    private void startEditing(LQRViewHolderForRecyclerView viewHolder, int position) {
        if (null == viewHolder) {
            return;
        }
        // 把之前的状态归位，
        if (null != presenter.getModifyingHelper()) {
            LQRViewHolderForRecyclerView helper = presenter.getModifyingHelper();
            Message msg = presenter.getModifyingMessage();
            // 恢复为原来的状态；
            bindContent(helper, msg);
            bindTime(helper, msg);
        }

        TextView bubbleText = (TextView) viewHolder.getView(R.id.tvText);
        if (null == bubbleText) {
            return;
        }
        // The time view doubles as the editing label, with inverted colours, and bindTime restores
        // them on the next bind.
        bubbleText.setBackgroundResource(R.drawable.single_log_modifying);

        // 修改中,注意时间消失的冲突：
        viewHolder.setViewVisibility(R.id.tvTime, View.VISIBLE)
                .setText(R.id.tvTime, "修改中")
                .setBackgroundColorRes(R.id.tvTime, R.color.deep_gray)
                .setTextColorRes(R.id.tvTime, R.color.white);

        // 显示内容
        String text = bubbleText.getText().toString();

        // The editor text comes from what the bubble currently displays, converted back through
        // replaceEditorTags. A null result leaves the editor unchanged, but the keyboard and
        // scroll still happen.
        SpannableString spannableString = MyMoonUtils.replaceEditorTags(activity, text, 0);
        if (spannableString != null) {
            MyMoonUtils.viewSetText(atView.getEtContent(), spannableString);
        }

        // 弹出键盘,
        KeyboardUtils.showSoftInput(atView.getEtContent());

        // 滚动到该条消息
        presenter.scrollToIndexDelay(position);
    }

    /**
     * fillEditor
     */
    private void fillEditor(final LQRViewHolderForRecyclerView viewHolder, final Message message, int position) {
        if (null == viewHolder || null == message) {
            return;
        }
        // 显示内容
        SpannableString spannableString = MyMoonUtils.replaceEditorTags(activity, message.getOriginalContent(), 0);
        // Unlike startEditing, the editor is filled from the message's original content, not from
        // the displayed text.
        if (spannableString != null) {
            MyMoonUtils.viewSetText(atView.getEtContent(), spannableString);
        }
        // 弹出键盘,
        KeyboardUtils.showSoftInput(atView.getEtContent());

        // 滚动到该条消息
        presenter.scrollToIndexDelay(position);
    }

    private void refreshItem(final int pos) {
        notifyItemChanged(pos);
    }

    private void identifyTagsAndClearKeyword(final TextView tv, final String text) {
        // Clears the keyword for the whole adapter, not just this view, then redraws without
        // highlighting.
        keyword = "";

        MyMoonUtils.identifyTags(activity, tv, text, 0);
    }

    private void bindAvatar(LQRViewHolderForRecyclerView viewHolder, Message msg, int position) {
        ImageView ivAvatar = viewHolder.getView(R.id.ivAvatar);
        // Falls back to the default header image when the avatar view, the user info or its
        // portrait URI is missing.
        UserInfo2 info = msg.getContent().getUserInfo();
        if (null != ivAvatar &&
                null != info &&
                info.getPortraitUri() != null) {
            LogUtils2.log("sessionAdapter", "userHeadImg=" + info.getPortraitUri());
            ImageLoaderUtils.displayImageOrFile(info.getPortraitUri().toString(), ivAvatar);
        } else {
            ImageLoaderUtils.showResourceImage(R.drawable.default_header, ivAvatar);
        }
    }

    private void bindName(LQRViewHolderForRecyclerView viewHolder, Message msg, int position) {
        TextView tvName = viewHolder.getView(R.id.tvName);
        if (null == tvName) {
            return;
        }

        // Private conversations and a false showName hide the name. Otherwise the name is shown
        // only when user info exists, and a row without user info keeps whatever visibility it
        // last had.
        if (Conversation.ConversationType.PRIVATE == msg.getConversationType() || !showName) {
            viewHolder.setViewVisibility(R.id.tvName, View.GONE);
        } else {
            if (null != msg.getContent() && null != (msg.getContent().getUserInfo())) {
                viewHolder.setViewVisibility(R.id.tvName, View.VISIBLE);
                viewHolder.setText(R.id.tvName, msg.getContent().getUserInfo().getName());
            }
        }
    }


    public String getSearchMessageId() {
        return searchMessageId;
    }

    /**
     * Set before a search result is bound. An empty string returns bindText to highlighting every
     * match.
     */
    public void setSearchMessageId(String searchMessageId) {
        this.searchMessageId = searchMessageId;
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView viewHolder, Message item, int position) {
        LogUtils2.log("sessionAdapter", "position=" + position +
                " msgId=" + item.getMsgSendId() +
                " orignialContent=" + item.getOriginalContent() +
                " recallStaus=" + item.getRecallStatus());

        // Unsupported rows are left as inflated. All steps for other rows run inside one try, so
        // an exception in an early binder skips the later ones and goes to UiUtils.
        if (null != viewHolder) {
            try {
                if (NO_SUPPORT_LAYOUT != getItemViewType(position)) {
                    // 绑定消息内容
                    bindContent(viewHolder, item);
                    // 绑定时间
                    bindTime(viewHolder, item);
                    // 绑定头像
                    bindAvatar(viewHolder, item, position);
                    // 绑定名称
                    bindName(viewHolder, item, position);

                    // 发送状态
                    updateSendStatus(viewHolder, item, position);
                    // 绑定更多监听器  与消息状态有关 ，放在最后
                    if (2 == item.getRecallStatus()) {
                        // Recalled rows get the re-edit and retry listeners. All other rows, text
                        // included, go through bindImageListeners, which picks the long-press
                        // target by layout.
                        bindTextListeners(viewHolder, item, position);
                    } else {
                        bindImageListeners(viewHolder, item, position);
                    }
                }
            } catch (Exception e) {
                UiUtils.handleException(e);
            }
        }
    }

    public boolean isShowName() {
        return showName;
    }

    /**
     * Takes effect the next time each row is bound; rows already bound keep their name visibility.
     */
    public void setShowName(boolean showName) {
        this.showName = showName;
    }


    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to the unsupported layout. Recall status 2 is checked
        // before content type, so a recalled image uses the recall layout.
        if (position >= 0 && position < messages.size()) {
            Message message = messages.get(position);
            if (null == message) {
                return NO_SUPPORT_LAYOUT;
            }

            boolean isSelf = message.getUserId().equalsIgnoreCase(AppConfig.imei);


            // 优先检查撤回消息
            if (2 == message.getRecallStatus()) {
                return RECALL_LAYOUT;
            }

            MessageContent content = message.getContent();
            if (content instanceof TextMessage) {
                return TEXT_RECEIVE_LAYOUT;
            } else if (content instanceof ImageMessage) { // 图片
                return IMAGE_RECEIVE_LAYOUT;
            }
        }

        // 默认显示无法支持消息样式
        return NO_SUPPORT_LAYOUT;
    }

    /**
     * startEditing runs first, reading the presenter's modifying row before presenter.modify is
     * given this message and row.
     */
    public void modifyMessage(final LQRViewHolderForRecyclerView viewHolder, final Message message, final int position) {
        startEditing(viewHolder, position);
        presenter.modify(message, viewHolder);
    }

    /**
     * Fills the editor from the original content, without the restyling and restoring that
     * modifyMessage does.
     */
    public void fillEditMessage(final LQRViewHolderForRecyclerView viewHolder, final Message message, int position) {
        // fill edit
        fillEditor(viewHolder, message, position);
    }


}
