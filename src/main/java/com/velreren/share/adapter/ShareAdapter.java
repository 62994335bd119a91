/*
 * Shows ShareItems in a RecyclerView, one share_horizontal_item view per item, and reports taps to
 * an OnItemClickListener with the item bound at tap time. Each holder sets the title and icon and
 * shows the reward dot for platforms listed in rewardIds. It switches between a chatroom layout
 * (avatar plus add button, 70 dp image area, 72 dp item) and a plain icon layout (48 dp image
 * area, 50 dp item, 56 dp for "shortcut"). Dark text and backgrounds replace the day styling when
 * the ShareUtils override flag or this adapter's night mode is on. The setters take effect only
 * for views created or bound after the call.
 */
package com.velreren.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.h.ShareItem;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ItemViewHolder> {
    private Context context;
    private List<ShareItem> items;
    private OnItemClickListener itemClickListener;
    /**
     * Platform names whose items show the reward dot. When this is null or empty, the dot's
     * visibility is never touched and stays as the layout defines it.
     */
    private ArrayList<String> rewardIds;
    /**
     * Read only in onCreateViewHolder, so it must be set before the RecyclerView creates its
     * views.
     */
    private boolean fadeInEnabled = false;
    private boolean nightMode = false;
    /**
     * A value of 0 means the night styling falls back to share_item_bg_land.
     */
    private int nightBgResId = 0;

    public interface OnItemClickListener {
        void onItemClick(ShareItem shareItem);
    }

    public ShareAdapter(Context context, List<ShareItem> items) {
        this(context, items, null);
    }

    public ShareAdapter(Context context, List<ShareItem> items, ArrayList<String> rewardArr) {
        this.context = context;
        // The list is held by reference, so RecyclerView only sees later changes to it after the
        // usual notify calls.
        this.items = items;
        this.rewardIds = rewardArr;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ShareItem model = items.get(position);
        holder.bind(model);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_horizontal_item, parent, false);
        // New views start fully transparent when fade-in is on and the device check fails. Nothing
        // in this adapter restores their alpha.
        if (fadeInEnabled && !ShareUtils.isDeviceSupported()) {
            view.setAlpha(0f);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setFadeInEnabled(boolean fadeInEnabled) {
        this.fadeInEnabled = fadeInEnabled;
    }

    public void setNightBackgroundRes(int res) {
        nightBgResId = res;
    }

    public void setNightMode(boolean night) {
        nightMode = night;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout chatLayout;
        RelativeLayout imageLayout;
        ImageView image;
        TextView title;
        ImageView rewardDot;
        ImageView chatUserAvatar;
        ImageView chatAddButton;

        /**
         * Replaced on every bind. The click listener reads it at tap time, so a recycled holder
         * reports its current item, not the first one it showed.
         */
        ShareItem boundItem;

        ItemViewHolder(View itemView) {
            super(itemView);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.share_item_img_layout);
            image = (ImageView) itemView.findViewById(R.id.share_item_img);
            title = (TextView) itemView.findViewById(R.id.share_item_text);
            rewardDot = (ImageView) itemView.findViewById(R.id.item_reward_dot);

            chatLayout = (RelativeLayout) itemView.findViewById(R.id.share_item_chat);
            chatUserAvatar = (ImageView) itemView.findViewById(R.id.share_item_chat_user);
            chatAddButton = (ImageView) itemView.findViewById(R.id.share_item_chat_add);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(boundItem);
                    }
                }
            });
        }

        /**
         * width is in dp and converted to pixels with the app context. For example, 48 dp becomes
         * 144 px at a density of 3.
         */
        private void setLayoutWidth(RelativeLayout layout, int width) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = UiUtils.dip2px(QyContext.getAppContext(), width);
            layout.setLayoutParams(params);
        }

        void bind(ShareItem shareItem) {
            this.boundItem = shareItem;

            // A title resource of 0 leaves the title untouched, so a recycled holder keeps the
            // previous text.
            int nameId = boundItem.getTitleRes();
            if (nameId != 0) {
                title.setText(nameId);
            } else {
                DebugLogWrapper.log("ShareAdapter", " name id is 0");
            }

            // The dot is recomputed on each bind, so a recycled holder never keeps a dot that
            // belongs to another platform.
            if (rewardIds != null && rewardIds.size() > 0) {
                rewardDot.setVisibility(rewardIds.contains(boundItem.getPlatform()) ? View.VISIBLE : View.GONE);
            }

            // Chatroom items hide the plain icon and put their icon resource on the add button
            // instead.
            if ("chatroom".equals(boundItem.getPlatform())) {
                chatLayout.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                String url = ShareBizHelper.getUserIcon();
                // When the URL is empty, the avatar keeps whatever tag and image the holder
                // already had.
                if (!StringUtils.isEmpty(url)) {
                    chatUserAvatar.setTag(url);
                    ImageLoader.clearImage(chatUserAvatar);
                }
                chatAddButton.setImageResource(boundItem.getIconRes());
                imageLayout.setBackgroundResource(R.drawable.share_item_chat_bg);
                setLayoutWidth(imageLayout, 70);
                setLayoutWidth((RelativeLayout) itemView, 72);
            } else {
                chatLayout.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                image.setImageResource(boundItem.getIconRes());
                imageLayout.setBackgroundResource(R.drawable.share_item_bg);
                setLayoutWidth(imageLayout, 48);
                // Example: a "shortcut" item gets a 56 dp item width and any other plain item gets
                // 50 dp. Both sit around a 48 dp image area.
                int width = 50;
                if ("shortcut".equals(boundItem.getPlatform())) {
                    width = 56;
                }
                setLayoutWidth((RelativeLayout) itemView, width);
            }
            // This runs after the day backgrounds above and overrides them. It is triggered by the
            // global override, which ShareModuleBase2.doShare sets for action 123, or by this
            // adapter's nightMode.
            if (ShareUtils.isOverrideEnabled() || nightMode) {
                title.setTextColor(context.getResources().getColor(R.color.share_text_dark));
                if ("chatroom".equals(boundItem.getPlatform())) {
                    imageLayout.setBackgroundResource(R.drawable.share_item_chat_bg_night);
                } else {
                    if (nightBgResId != 0) {
                        imageLayout.setBackgroundResource(nightBgResId);
                    } else {
                        imageLayout.setBackgroundResource(R.drawable.share_item_bg_land);
                    }
                }
            }
        }
    }
}
