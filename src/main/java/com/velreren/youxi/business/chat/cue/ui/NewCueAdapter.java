/*
 * Shows a small, short-lived stack of "cue" notices, one per TBMessageBean, in an
 * UltimateRecyclerView. New messages go in at the top; once three or more are shown the bottom one
 * is dropped first and the new one is inserted 100 ms later. Every inserted message schedules its
 * own removal 10 seconds later, found again by its send id rather than by position. Each row shows
 * the group name, sender avatar and "<name>cue了你" with "cue" in red; the ignore button removes the
 * row and a tap on the row goes to the ClickListener. The message list is the same instance the
 * controller holds, so both see every insert and removal.
 */
package com.velreren.youxi.business.chat.cue.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.velreren.youxi.R;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.UserSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NewCueAdapter extends UltimateViewAdapter {

    private Activity activity;

    private UltimateRecyclerView recyclerView;

    /**
     * Replaced in the constructor by the caller's list; the controller keeps the same reference
     * and bounds its clicks by it.
     */
    private List<TBMessageBean> messages = new ArrayList<>();

    private NewCueAdapter.ClickListener clickListener;

    private final int maxItems = 6;

    public NewCueAdapter(@NonNull Activity activity, List<TBMessageBean> messages, ClickListener clickListener, UltimateRecyclerView recyclerView) {
        this.messages = messages;
        this.activity = activity;
        this.clickListener = clickListener;
        this.recyclerView = recyclerView;
    }

    /**
     * With 0 to 2 messages the new one is inserted at index 0 at once. With 3, the last is removed
     * now and the new one is inserted at the top after 100 ms, so the count goes 3, 2, 3.
     */
    public void addMessage(final TBMessageBean data) {
        if (null != data && this.messages != null) {
            int itemCount = this.messages.size();
            if (this.messages.size() < 3) {
                addAndAutoRemove(data, 0);
            } else {
                if (CollectionUtils.isCollectionNotEmpty(this.messages)) {
                    if (itemCount > 0) {
                        this.messages.remove(itemCount -1);
                        this.notifyDataSetChanged();
                    }
                    // The insert runs 100 ms after the removal and its full refresh rather than in
                    // the same pass.
                    AppUtils2.postDelayed(() -> {
                        addDelayed(data);
                    }, 100);
                }
            }
        }
    }

    private void addDelayed(TBMessageBean data) {
        addAndAutoRemove(data, 0);
    }

    private void addAndAutoRemove(final TBMessageBean data, int index) {
        insertMessage(data, index);
        // Scheduled for every inserted message; if the user already ignored it, indexOfMessage
        // finds nothing and the removal is a no-op.
        AppUtils2.postDelayed(() -> {
            removeMessage(data);
        }, 1000 * 10);
    }

    private void removeMessage(TBMessageBean data) {
        removeByBean(data);
    }

    public TBMessageBean getMessage(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        if (position >= 0 && position < this.messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    public void insertMessage(TBMessageBean msg, int position) {
        // Delegates to the base adapter's helper on the shared list, which also notifies the
        // RecyclerView.
        insertInternal(messages, msg, position);
    }

    public void clear() {
        clearInternal(messages);
    }

    private void removeByBean(TBMessageBean data) {
        // Messages are matched by send id, so a different bean instance with the same id is
        // removed too.
        final int pos = indexOfMessage(data);
        if (pos >= 0) {
            removeAt(pos);
        }
    }

    private void removeAt(int pos) {
        removeItem(pos);
    }

    /**
     * Returns the first index whose send id equals the given one ignoring case, e.g. ids "A1","b2"
     * with "B2" give 1. Entries that are null or have an empty id are skipped, and a lookup id of
     * null matches nothing since equalsIgnoreCase(null) is false.
     */
    private int indexOfMessage(TBMessageBean data) {
        if (CollectionUtils.isCollectionEmpty(this.messages) || null == data) {
            return -1;
        }
        final int count = this.messages.size();
        for (int i = 0; i < count; i++) {
            TBMessageBean msg = messages.get(i);
            if (null == msg) {
                continue;
            }
            if (CommonUtils.isNullOrEmpty(msg.getSendMsgId())) {
                continue;
            }
            if (msg.getSendMsgId().equalsIgnoreCase(data.getSendMsgId())) {
                return i;
            }
        }
        return -1;
    }

    public void setDragStartListener(OnStartDragListener listener) {
        // Stores into the base class field; a non-null listener only makes bindClickListeners
        // attach a touch listener.
        this.mDragStartListener = listener;
    }

    @Override
    public long generateHeaderId(int position) {
        // -1 for every position means no sticky header is grouped.
        return -1;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.item_chat_cue, parent, false);
        return new NewCueAdapter.CueViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // No header row is used, so no header holder is built.
        return null;
    }

    public void removeItem(int position) {
        removeInternal(this.messages, position);
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only messages; header or footer rows are added by the base class.
        return this.messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder customViewHolder, int position) {
        // The position must fall inside both the base count and the message list before it is
        // read.
        if (position < getItemCount() && position < messages.size() && position >= 0) {
            TBMessageBean tbMessageBean = this.messages.get(position);
            // A null entry leaves the holder showing its previous content.
            if (null == tbMessageBean) {
                return;
            }
            bindCueHolder(customViewHolder, tbMessageBean, position);
            bindClickListeners(customViewHolder, tbMessageBean, position);
        }
    }

    public void moveItem(int fromPosition, int toPosition) {
        swapPositions(this.messages, fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // Negative positions are ignored; valid ones go through removeItem on the shared list.
        if (position >= 0) {
            removeItem(position);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Both positions must be above 0, so the top row never takes part in a move.
        if (fromPosition > 0 && toPosition > 0) {
            moveItem(fromPosition, toPosition);
            super.onItemMove(fromPosition, toPosition);
        }
    }

    private void bindCueHolder(RecyclerView.ViewHolder holder, TBMessageBean message, int position) {
        NewCueAdapter.CueViewHolder cueHolder = (NewCueAdapter.CueViewHolder) holder;

        // When the group name is empty the recycled row keeps its old group text.
        String groupName = LogGroupUtil.getGroupName(message.getFid());
        if (!CommonUtils.isNullOrEmpty(groupName)) {
            cueHolder.groupNameView.setText(groupName);
        }
        ImageLoaderUtils.displayImageOrFile(message.getSend_msg_user_heaer_pic(), cueHolder.avatarView);

        String name = UserSession.getInstance().chooseRealName(message.getRealName(), message.getSend_msg_username());
        // Without a display name the content line is not set, so it keeps any earlier text.
        if (CommonUtils.isNullOrEmpty(name)) {
            return;
        }

        String cue = "cue";
        // Names longer than 6 characters are cut, e.g. "Alexandria" becomes "Alexan..." and the
        // line reads "Alexan...cue了你".
        if (name.length() > 6) {
            name = String.format("%s...", name.substring(0, 6));
        }
        String cueContent = String.format("%scue了你", name);
        if (CommonUtils.isNullOrEmpty(cueContent)) {
            return;
        }
        // indexOf finds the first "cue", so a name that itself contains "cue" gets that part
        // coloured instead of the fixed word.
        int cueIndex = cueContent.indexOf(cue);
        if (cueIndex >= 0) {
            SpannableString styledContent = new SpannableString(cueContent);
            // 0xFFFF0000 is opaque red, applied exactly to the three characters of "cue".
            styledContent.setSpan(new ForegroundColorSpan( 0xFFFF0000), cueIndex, cueIndex + cue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cueHolder.contentView.setText(styledContent);
        }
    }

    private void bindClickListeners(RecyclerView.ViewHolder holder, TBMessageBean message, int position) {
        NewCueAdapter.CueViewHolder cueHolder = (NewCueAdapter.CueViewHolder) holder;

        cueHolder.ignoreView.setOnClickListener(view -> {
            onIgnoreClicked(message, view);
        });

        cueHolder.itemContainer.setOnClickListener(view -> {
            onCueClicked(message, position, view);
        });

        // The touch listener returns false, so it consumes nothing and taps still reach the click
        // listener.
        if (mDragStartListener != null) {
            cueHolder.itemContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    return false;
                }
            });
        }
    }

    private void onCueClicked(TBMessageBean data, int position, View view) {
        // Passes the position from bind time, which may be stale after auto-removals; the
        // controller checks it against the list.
        clickListener.clickItem(data, position);
    }

    private void onIgnoreClicked(TBMessageBean data, View view) {
        // Ignore removes the row only when a click listener was supplied.
        if (clickListener != null) {
            removeByBean(data);
        }
    }

    class CueViewHolder extends UltimateRecyclerviewViewHolder {
        TextView groupNameView;
        TextView ignoreView;
        TextView contentView;
        CircleImageView avatarView;
        RelativeLayout itemContainer;

        public CueViewHolder(View itemView) {
            super(itemView);
            groupNameView = itemView.findViewById(R.id.tvGroupName);
            ignoreView = itemView.findViewById(R.id.tvCueIgnore);
            contentView = itemView.findViewById(R.id.tvCueCotent);
            avatarView = itemView.findViewById(R.id.ivSendUserId);
            itemContainer = itemView.findViewById(R.id.rl_cue_item);
        }

        @Override
        public void onItemSelected() {
            // Grey background while the row is picked up for dragging; onItemClear resets it to 0,
            // which is fully transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    public interface ClickListener {
        /**
         * Receives the tapped message and its position at bind time.
         */
        public void clickItem(final TBMessageBean data, final int position);
    }
}
