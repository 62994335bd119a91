/*
 * Grid adapter for memory cards with single selection. Each cell shows the card image, a count
 * badge when the card's count is positive, and a blue or gray icon background taken from the
 * card's select flag. A tap clears every card's flag, sets the tapped card's flag, refreshes, and
 * reports the position and card to the OnItemClickListener; selectPosition sets a flag by index
 * and reports the same way. The selection lives in the beans themselves, so the list passed in is
 * modified. The parent must be a MyGridView, whose skipBinding flag makes getView return an
 * unbound cell.
 */
package com.velreren.dit.main.memory.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.dit.R;
import com.velreren.dit.main.memory.bean.MemoryCardItemBean;
import com.velreren.youxi.common.ui.custom.MyGridView;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;

import java.util.List;

/**
 * 记忆卡片列表适配器类
 */
public class MemoryCardAdapter extends BaseAdapter {
  private final String TAG = MemoryCardAdapter.class.getSimpleName();
  private List<MemoryCardItemBean> cards;
  private Context context;

  /**
   * setLayoutId replaces this default, and any replacement layout must contain the four ids that
   * getView looks up.
   */
  private int layoutId = R.layout.item_card;
  private OnItemClickListener listener;
  private int selectedPos;

  public MemoryCardAdapter(List<MemoryCardItemBean> data, Context context, OnItemClickListener listener) {
    this.cards = data;
    this.context = context;
    this.listener = listener;
  }

  private void clearSelection() {
    for (MemoryCardItemBean memoryCardItemBean : cards) {
      memoryCardItemBean.setSelectFlag(false);
    }
  }

  /**
   * Clearing all flags first means a tap leaves exactly one card selected; notifyDataSetChanged
   * redraws the backgrounds before the listener runs.
   */
  private void onCardClick(MemoryCardItemBean card, int pos, View view) {
    this.clearSelection();
    card.setSelectFlag(true);
    this.notifyDataSetChanged();
    listener.onItemClick(pos, card);
  }

  public int getLayoutId() {
    return layoutId;
  }

  /**
   * Only swaps the list reference; the caller refreshes the grid.
   */
  public void setData(List<MemoryCardItemBean> mData) {
    this.cards = mData;
  }

  public void setLayoutId(int layoutId) {
    this.layoutId = layoutId;
  }

  public void selectPosition(int position) {
    selectedPos = position;
    MemoryCardItemBean target = null;
    // A position outside 0..size-1 finds nothing, so nothing is flagged, refreshed or reported:
    // position 5 in a 3-card list does nothing.
    for (int outer = 0, n = cards.size(); outer < n; outer++) {
      if (outer == position) {
        target = cards.get(outer);
        target.setSelectFlag(true);
        break;
      }
    }
    if (target != null) {
      this.notifyDataSetChanged();
      listener.onItemClick(position, target);
    }
  }

  @Override
  public int getCount() {
    return cards.size();
  }

  @Override
  public Object getItem(int position) {
    return cards.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Out-of-range positions return null instead of throwing from cards.get.
    if (position < 0 || position >= getCount()) {
      return null;
    }
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
      holder.cardImage = (ImageView) convertView.findViewById(R.id.iv_card);
      holder.recoveryNumText = (TextView) convertView.findViewById(R.id.tv_card_recovery_num);
      holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_card_item);
      holder.iconLayout = (RelativeLayout) convertView.findViewById(R.id.rl_card_icon);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    //网格视图要求跳过绑定时直接返回
    if (((MyGridView) parent).skipBinding) {
      return convertView;
    }
    final MemoryCardItemBean card = (MemoryCardItemBean) getItem(position);

    LogUtils2.debug(TAG, "position=" + position + " unrecoveryNum= " + card.getNoRecycleCardNum());
    // Hidden first because a recycled cell may still show another card's badge: a count of 3 shows
    // "3", and a count of 0 leaves the badge hidden.
    holder.recoveryNumText.setVisibility(View.GONE);
    if (card.getNoRecycleCardNum() > 0) {
      holder.recoveryNumText.setText("");
      holder.recoveryNumText.setVisibility(View.VISIBLE);
      String numText = CommonUtils.intToString(card.getNoRecycleCardNum());
      LogUtils2.debug(TAG, " unrecoveryNum= " + numText);
      holder.recoveryNumText.setText(numText);
    }
    holder.iconLayout.setBackgroundResource(card.isSelectFlag() ? R.drawable.bg_round_12_blue : R.drawable.bg_round_12_gray);
    if (!CommonUtils.isNullOrEmpty(card.getImage())) {
      ImageLoaderUtils.displayImageOrFile(card.getImage(), holder.cardImage);
    }
    // The listener is set again on each bind so the captured card and position match the row now
    // shown.
    holder.itemLayout.setOnClickListener(view -> onCardClick(card, position, view));
    return convertView;
  }

  private static class ViewHolder {
    ImageView cardImage;
    TextView recoveryNumText;
    RelativeLayout itemLayout;
    RelativeLayout iconLayout;
  }
}
