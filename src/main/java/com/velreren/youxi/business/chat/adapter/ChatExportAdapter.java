/*
 * Binds chat messages into an export-selection list, where each text or image row shows content,
 * time, avatar, sender name, send state and a checkbox. getItemViewType picks a layout resource id
 * for each position, and convert runs the bind helpers only for the text and image layouts.
 * Selection is kept in two places: the Message's own selected flag, which toggleSelection flips,
 * and the ChatExportFragment's set of selected ids, which bindContent reads to draw each checkbox.
 * The adapter keeps the same list it passes to the superclass, so getItemViewType looks up
 * positions in the data being bound.
 */
package com.velreren.youxi.business.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.ui.bean.Conversation;
import com.velreren.youxi.business.chat.ui.bean.ImageMessage;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.ui.bean.MessageContent;
import com.velreren.youxi.business.chat.ui.bean.TextMessage;
import com.velreren.youxi.business.chat.ui.bean.UserInfo2;
import com.velreren.youxi.business.chat.ui.fragments.ChatExportFragment;
import com.velreren.youxi.business.chat.util.MyMoonUtils;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;

import java.util.List;

public class ChatExportAdapter extends LQRAdapterForRecyclerView<Message> {
    /**
     * View types are layout resource ids. Each _OTHER constant uses the same layout as its plain
     * counterpart, so the two compare equal in convert.
     */
    private static final int TYPE_IMAGE = R.layout.item_image_receive_export;
    private static final int TYPE_IMAGE_OTHER = R.layout.item_image_receive_export;
    private static final int TYPE_TEXT = R.layout.item_text_receive_export;
    private static final int TYPE_TEXT_OTHER = R.layout.item_text_receive_export;
    private static final int TYPE_RECALL = R.layout.item_recall_msg;
    private static final int TYPE_UNSUPPORTED = R.layout.item_no_support_msg_type;
    private Activity activity;
    /**
     * Same list reference given to the superclass; getItemViewType indexes it directly by
     * position.
     */
    private List<Message> messages;
    /**
     * Holder of the selected message ids: toggleSelection writes to it and bindContent reads from
     * it.
     */
    private ChatExportFragment exportFragment;

    public ChatExportAdapter(Activity context, List<Message> data, ChatExportFragment exportFragment) {
        super(context, data);
        this.activity = context;
        this.messages = data;
        this.exportFragment = exportFragment;
    }

    /**
     * Shows the image from the message's local file path when one is set, otherwise from the
     * ImageMessage content string. The caller must pass content already known to be an
     * ImageMessage, or the cast throws.
     */
    private void bindImageMessage(LQRViewHolderForRecyclerView helper, Message item, MessageContent msgContent) {
        String fileUrl = ((ImageMessage) msgContent).getContent();
        fileUrl = !CommonUtils.isNullOrEmpty(item.getFilePath()) ? item.getFilePath() : fileUrl;
        ImageLoaderUtils.displayImageOrFile(fileUrl, helper.getView(R.id.bivPic));
    }

    /**
     * Flips the message's selected flag first, then copies the new value into the fragment by
     * message id, so the add or remove always matches the flag. Example: an unselected message
     * becomes selected and its id is added; a second call clears the flag and removes the id.
     */
    private void toggleSelection(Message item) {
        item.setSelected(!item.isSelected());
        if (item.isSelected()) {
            exportFragment.addSelectedMessage(item.getMessageId());
        }else {
            exportFragment.removeSelectedMessage(item.getMessageId());
        }
    }

    /**
     * Checkbox click listener; the view argument is not read and the toggle is the whole action.
     */
    private void onSelectClick(Message message, View v) {
        toggleSelection(message);
    }

    /**
     * 设置头像
     */
    private void bindAvatar(LQRViewHolderForRecyclerView helper, Message item, int position) {
        // Loads the sender portrait center-cropped; when the content has no user info, the image
        // view is not touched.
        ImageView imageView = helper.getView(R.id.ivAvatar);
        UserInfo2 userInfo = item.getContent().getUserInfo();
        if (userInfo != null) {
            Glide.with(activity).load(userInfo.getPortraitUri())
                    .centerCrop()
                    .into(imageView);
        }

    }

    private void bindSenderName(LQRViewHolderForRecyclerView helper, Message item, int position) {
        // Private conversations always hide the name. Other types show it only when both content
        // and user info exist; otherwise visibility is left unchanged.
        if (item.getConversationType() == Conversation.ConversationType.PRIVATE) {
            helper.setViewVisibility(R.id.tvName, View.GONE);
        } else {
            if (item.getContent() != null && item.getContent().getUserInfo() != null) {
                helper.setViewVisibility(R.id.tvName, View.VISIBLE);

                helper.setText(R.id.tvName, item.getContent().getUserInfo().getName());
            }
        }
    }


    /**
     * 设置发送状态
     */
    private void bindSendStatus(LQRViewHolderForRecyclerView helper, Message item, int position) {
        // Only text messages drive the sending spinner and the error area. A status other than
        // SENDING, FAILED or SENT, or any non-text content, leaves both views as they were.
        if (item.getContent() instanceof TextMessage) {
            Message.SentStatus status = item.getSentStatus();
            if (Message.SentStatus.SENDING.equals(status)) {
                helper.setViewVisibility(R.id.pbSending, View.VISIBLE).setViewVisibility(R.id.llError, View.GONE);
            } else if (Message.SentStatus.FAILED.equals(status)) {
                helper.setViewVisibility(R.id.pbSending, View.GONE).setViewVisibility(R.id.llError, View.VISIBLE);
            } else if (Message.SentStatus.SENT.equals(status)) {
                helper.setViewVisibility(R.id.pbSending, View.GONE).setViewVisibility(R.id.llError, View.GONE);
            }
        }
    }

    /**
     * 设置时间
     */
    private void bindTime(LQRViewHolderForRecyclerView helper, Message item) {
        // The time row is always made visible and shows the message's time string passed through
        // the Chinese timestamp formatter.
        String time = item.getTime();
        helper.setViewVisibility(R.id.tvTime, View.VISIBLE).setText(R.id.tvTime, TimeFormatter.formatChineseTimestampFromString(time));
    }

    /**
     * 设置文本
     */
    private void bindContent(LQRViewHolderForRecyclerView helper, Message item) {
        // Fills the text or image area, then wires the selection checkbox. For text,
        // MyMoonUtils.identifyTags writes the content into tvText. For images, a recall status of
        // 2 shows the content string as text instead of loading the picture.
        MessageContent msgContent = item.getContent();
        int recallStatus = item.getRecallStatus();
        TextView messageText = helper.getView(R.id.tvText);
        if (msgContent instanceof TextMessage) {
            String content = ((TextMessage) msgContent).getContent();
            MyMoonUtils.identifyTags(activity, messageText, content, 0);
            if (2 == item.getRecallStatus()) {
                messageText.setBackgroundResource(R.color.transparent);
            }
        } else if (msgContent instanceof ImageMessage) {
            if (msgContent instanceof ImageMessage) {
                //被撤回不显示图片
                if (2 == recallStatus) {
                    String text = ((ImageMessage) msgContent).getContent();
                    messageText.setText(text);
                } else {
                    bindImageMessage(helper, item, msgContent);
                }
            }
        }
        // Layouts without a select checkbox skip all selection wiring.
        CheckBox selectCheckBox = helper.getView(R.id.select);
        if (selectCheckBox != null) {
            // 设置选择状态
            boolean selected = exportFragment.isMessageSelected(item.getMessageId());
            selectCheckBox.setChecked(selected);
            selectCheckBox.setVisibility(View.VISIBLE);
            // Listeners are set again on every bind and replace those of any earlier message shown
            // in this row. A click on the text calls performClick, which toggles the checkbox's
            // own checked state and then runs this listener.
            selectCheckBox.setOnClickListener(v -> onSelectClick(item, v));
            // 点击整个消息区域也可以切换选择状态
            messageText.setOnClickListener(v -> selectCheckBox.performClick());
        }
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView helper, Message item, int position) {
        // Null items are skipped before any view is touched.
        if (item == null) {
            return;
        }
        // Any exception thrown while binding goes to UiUtils.handleException instead of
        // propagating out of convert.
        try {
            // Only text and image layouts are bound; recall and unsupported rows get no binding
            // here. Content is bound first, then time, avatar, name and send status.
            if (getItemViewType(position) == TYPE_TEXT || getItemViewType(position) == TYPE_TEXT_OTHER || getItemViewType(position) == TYPE_IMAGE
                    || getItemViewType(position) == TYPE_IMAGE_OTHER) {
                bindContent(helper, item);
                bindTime(helper, item);
                bindAvatar(helper, item, position);
                bindSenderName(helper, item, position);
                bindSendStatus(helper, item, position);
            } else if (getItemViewType(position) == TYPE_RECALL) {
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Positions outside the list and null messages fall back to the unsupported layout.
        if ((position >= 0) && (position < messages.size())) {
            Message msg = messages.get(position);
            if (msg == null) {
                return TYPE_UNSUPPORTED;
            }
            if (msg.getUserId().equalsIgnoreCase(LoginManager.getUserId())) {//自己的消息
            } else {//别人消息
            }
            //消息撤回
            if (2 == (msg.getRecallStatus())) {
                // Recall is checked before content type, so a recalled text or image message still
                // gets TYPE_RECALL. Example: a TextMessage with recall status 2 returns
                // TYPE_RECALL, not TYPE_TEXT.
                return TYPE_RECALL;
            }


            // Only TextMessage and ImageMessage content map to a bound layout; any other content,
            // null included, falls through to TYPE_UNSUPPORTED.
            MessageContent content = msg.getContent();
            if ((content instanceof TextMessage)) {
                return TYPE_TEXT;
            } else if ((content instanceof ImageMessage)) {
                return TYPE_IMAGE;
            }

        }
        return TYPE_UNSUPPORTED;
    }
}
