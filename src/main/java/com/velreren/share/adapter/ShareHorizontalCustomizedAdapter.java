/*
 * Shows ShareImage entries as horizontal items in share_horizontal_customized_item views and
 * reports taps by position. In portrait mode a holder shows the thumbnail bitmap and uses the size
 * value as the title color. In landscape mode it prefers the preview bitmap and preview value,
 * falling back to the thumbnail ones. It also applies the dark background and text color on every
 * bind.
 */
package com.velreren.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.share.R;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareImage;

public class ShareHorizontalCustomizedAdapter extends RecyclerView.Adapter<ShareHorizontalCustomizedAdapter.CustomizedViewHolder> {
    private Context context;
    private List<ShareImage> items;
    private OnItemClickListener itemClickListener;
    /**
     * Read at bind time, so changes affect only items bound afterwards.
     */
    private boolean landscapeMode = false;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ShareHorizontalCustomizedAdapter(Context context, List<ShareImage> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(CustomizedViewHolder holder, int position) {
        // The landscape branch sets the background and text color on every bind, while the
        // portrait branch sets neither. A holder therefore keeps whatever it had from the layout
        // or an earlier bind.
        if (landscapeMode) {
            holder.imageLayout.setBackgroundResource(R.drawable.share_item_bg_land);
            holder.title.setTextColor(context.getResources().getColor(R.color.share_text_dark));
            holder.bindLandscape(items.get(position));
        } else {
            holder.bind(items.get(position));
        }
    }

    @Override
    public CustomizedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_horizontal_customized_item, parent, false);
        return new CustomizedViewHolder(view);
    }

    public void setLandscapeMode(boolean landscapeMode) {
        this.landscapeMode = landscapeMode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CustomizedViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        View imageLayout;

        CustomizedViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.share_item_img);
            title = (TextView) itemView.findViewById(R.id.share_item_text);
            imageLayout = itemView.findViewById(R.id.share_item_img_layout);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The listener gets an index, not the ShareImage. getLayoutPosition is the
                        // position as currently laid out, which can differ from the adapter
                        // position while updates are pending.
                        itemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }

        void bind(ShareImage shareImage) {
            image.setImageBitmap(shareImage.getThumbnail());
            title.setText(shareImage.getImageUrl());
            // The int from getThumbnailSize is applied directly as a color int. A value of 0 means
            // no color, so the title keeps its current color.
            if (shareImage.getThumbnailSize() != 0) {
                title.setTextColor(shareImage.getThumbnailSize());
            }
        }

        void bindLandscape(ShareImage shareImage) {
            // When both bitmaps are null, the ImageView keeps the bitmap from an earlier bind.
            if (shareImage.getPreviewBitmap() != null) {
                image.setImageBitmap(shareImage.getPreviewBitmap());
            } else if (shareImage.getThumbnail() != null) {
                image.setImageBitmap(shareImage.getThumbnail());
            }
            title.setText(shareImage.getImageUrl());
            // Example: with a preview value of 0 and a non-zero thumbnail value, the thumbnail
            // value becomes the color. With both at 0, the color is left unchanged.
            if (shareImage.getPreviewSize() != 0) {
                title.setTextColor(shareImage.getPreviewSize());
            } else if (shareImage.getThumbnailSize() != 0) {
                title.setTextColor(shareImage.getThumbnailSize());
            }
        }
    }
}
