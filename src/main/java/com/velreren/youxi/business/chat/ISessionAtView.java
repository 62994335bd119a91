/*
 * Gives other code access to a chat session screen's widgets: the refresh layout, the more button,
 * the message and cue lists, the background, the new-message counter and the input field. It also
 * exposes the conversation's creator, type, group and project ids, and offers calls to show
 * network state and set the title.
 */
package com.velreren.youxi.business.chat;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.QYRefreshLayout;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.velreren.youxi.business.chat.ui.bean.Conversation;

public interface ISessionAtView  {
  public QYRefreshLayout getRefreshLayout();

  public ImageView getIvChatMore();

  public RecyclerView getRvMsg();

  public UltimateRecyclerView getRvCue();

  public LinearLayout getBgWater();

  public TextView getTvNewMsgNum();

  public EditText getEtContent();

  public String getmLogCreateUserId();

  public Conversation.ConversationType getmConversationType();

  public String getmGroupId();

  public String getmProjectId();

  public void displayNetworkState(boolean connect);

  public void setTitle(String title, boolean isYixinTeam);
}
