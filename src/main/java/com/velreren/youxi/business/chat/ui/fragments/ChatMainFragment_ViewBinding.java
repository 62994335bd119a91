/*
 * Connects a ChatMainFragment to the views of an already inflated layout and later disconnects
 * them, following ButterKnife's Unbinder contract. The constructor looks up each view by resource
 * id under the given root, casts it to the field's type and stores it on the fragment. Eight of
 * those views also get a click listener that forwards to the fragment's single onClick method.
 * unbind reverses all of this and may run only once per binding.
 */
package com.velreren.youxi.business.chat.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.QYRefreshLayout;

import com.gcssloop.widget.MyPageIndicator;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.ui.MsgEditText;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * Kept only so unbind can reach the fragment; unbind nulls it, which also marks the binding as
 * cleared.
 */
public class ChatMainFragment_ViewBinding implements Unbinder {
  private ChatMainFragment target;

  /**
   * Each view* field holds one of the eight clickable views so unbind can remove the listener set
   * on it; the fragment's own field for the same view is nulled separately.
   */
  private View viewBtnSend;

  private View viewIvAt;

  private View viewIvFunc;

  private View viewIvCue;

  private View viewIvTime;

  private View viewIvAddPic;

  private View viewRlNoFuncTags;

  private View viewTvNewMsgNum;

  /**
   * Must run on the UI thread after source has been inflated, and before the fragment reads any of
   * these fields. Each lookup throws rather than leaving a field null when the id is absent from
   * source or the found view has another type.
   */
  @UiThread
  public ChatMainFragment_ViewBinding(final ChatMainFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text only describes the binding in the exception message when the lookup fails;
    // it does not affect which view is found.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_chat_fragment, "field 'mTb'", CommonTitleBar.class);
    target.mIvChatMore = Utils.findRequiredViewAsType(source, R.id.iv_chat_more, "field 'mIvChatMore'", ImageView.class);
    target.mRvCue = Utils.findRequiredViewAsType(source, R.id.rvCue, "field 'mRvCue'", UltimateRecyclerView.class);
    target.mRlNetwork = Utils.findRequiredViewAsType(source, R.id.rl_network_state, "field 'mRlNetwork'", RelativeLayout.class);
    target.mRlChatJoinStart = Utils.findRequiredViewAsType(source, R.id.rl_chat_join_start, "field 'mRlChatJoinStart'", RelativeLayout.class);
    target.mTvJoinStart = Utils.findRequiredViewAsType(source, R.id.tv_join_start_prompt, "field 'mTvJoinStart'", TextView.class);
    target.mTvAddGroup = Utils.findRequiredViewAsType(source, R.id.tv_add_group, "field 'mTvAddGroup'", TextView.class);
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'mLlRoot'", LinearLayout.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLlContent'", LinearLayout.class);
    target.mRvMsg = Utils.findRequiredViewAsType(source, R.id.rvMsg, "field 'mRvMsg'", RecyclerView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'mEtContent'", MsgEditText.class);
    // For clickable views the lookup and the cast are split. The untyped View is kept for unbind
    // and given a listener, while the fragment gets the typed reference.
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'mBtnSend' and method 'onClick'");
    target.mBtnSend = Utils.castView(view, R.id.btnSend, "field 'mBtnSend'", Button.class);
    viewBtnSend = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another handled
    // click, so quick double taps do not call onClick twice. Every wrapped view calls the same
    // onClick, so it must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.messageEditArea = Utils.findRequiredViewAsType(source, R.id.message_edit_area, "field 'messageEditArea'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", QYRefreshLayout.class);
    target.labels = Utils.findRequiredViewAsType(source, R.id.labels, "field 'labels'", LinearLayout.class);
    // Same pattern as the send button: typed field on the fragment, untyped reference kept here,
    // and a listener forwarding to onClick.
    view = Utils.findRequiredView(source, R.id.ivAt, "field 'mIvAt' and method 'onClick'");
    target.mIvAt = Utils.castView(view, R.id.ivAt, "field 'mIvAt'", ImageView.class);
    viewIvAt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFunc, "field 'mIvFunc' and method 'onClick'");
    target.mIvFunc = Utils.castView(view, R.id.ivFunc, "field 'mIvFunc'", ImageView.class);
    viewIvFunc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCue, "field 'mIvCue' and method 'onClick'");
    target.mIvCue = Utils.castView(view, R.id.ivCue, "field 'mIvCue'", ImageView.class);
    viewIvCue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivTime, "field 'mIvTime' and method 'onClick'");
    target.mIvTime = Utils.castView(view, R.id.ivTime, "field 'mIvTime'", ImageView.class);
    viewIvTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAddPic, "field 'mIvAddPic' and method 'onClick'");
    target.mIvAddPic = Utils.castView(view, R.id.ivAddPic, "field 'mIvAddPic'", ImageView.class);
    viewIvAddPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlFuncTag = Utils.findRequiredViewAsType(source, R.id.ll_func_tag, "field 'mLlFuncTag'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_no_func_tags, "field 'mRlNoFuncTags' and method 'onClick'");
    target.mRlNoFuncTags = Utils.castView(view, R.id.rl_no_func_tags, "field 'mRlNoFuncTags'", RelativeLayout.class);
    viewRlNoFuncTags = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlPeopleTag = Utils.findRequiredViewAsType(source, R.id.ll_people_tag, "field 'mLlPeopleTag'", RelativeLayout.class);
    target.mFlOftenPeopleTag = Utils.findRequiredViewAsType(source, R.id.fl_often_people_tag, "field 'mFlOftenPeopleTag'", RelativeLayout.class);
    target.mOftenPeoplePageIndicator = Utils.findRequiredViewAsType(source, R.id.pi_often_people, "field 'mOftenPeoplePageIndicator'", MyPageIndicator.class);
    target.mRvOftenPeople = Utils.findRequiredViewAsType(source, R.id.rv_often_people, "field 'mRvOftenPeople'", RecyclerView.class);
    target.mFlEmotionView = Utils.findRequiredViewAsType(source, R.id.flTagsView, "field 'mFlEmotionView'", FrameLayout.class);
    target.mRecyclerViewPeople = Utils.findRequiredViewAsType(source, R.id.rv_people, "field 'mRecyclerViewPeople'", RecyclerView.class);
    target.mPeoplePageIndicator = Utils.findRequiredViewAsType(source, R.id.pi_people, "field 'mPeoplePageIndicator'", MyPageIndicator.class);
    target.mRecyclerViewScene = Utils.findRequiredViewAsType(source, R.id.rv_scene, "field 'mRecyclerViewScene'", RecyclerView.class);
    target.mScenePageIndicator = Utils.findRequiredViewAsType(source, R.id.pi_scene, "field 'mScenePageIndicator'", MyPageIndicator.class);
    // Last clickable view; with the seven above it makes the eight listeners that unbind removes.
    view = Utils.findRequiredView(source, R.id.tv_new_msg_num, "field 'mTvNewMsgNum' and method 'onClick'");
    target.mTvNewMsgNum = Utils.castView(view, R.id.tv_new_msg_num, "field 'mTvNewMsgNum'", TextView.class);
    viewTvNewMsgNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMainFragment target = this.target;
    // A second call finds target already null and throws, so the same binding must not be unbound
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment is taken into a local first so the field can be cleared at once while the rest
    // of the method still reaches the fragment.
    this.target = null;

    // Nulling all 32 view fields lets the view hierarchy be released while the fragment object
    // lives on. After this, fragment code that touches these fields gets null.
    target.mTb = null;
    target.mIvChatMore = null;
    target.mRvCue = null;
    target.mRlNetwork = null;
    target.mRlChatJoinStart = null;
    target.mTvJoinStart = null;
    target.mTvAddGroup = null;
    target.mLlRoot = null;
    target.mLlContent = null;
    target.mRvMsg = null;
    target.mEtContent = null;
    target.mBtnSend = null;
    target.messageEditArea = null;
    target.mRefreshLayout = null;
    target.labels = null;
    target.mIvAt = null;
    target.mIvFunc = null;
    target.mIvCue = null;
    target.mIvTime = null;
    target.mIvAddPic = null;
    target.mLlFuncTag = null;
    target.mRlNoFuncTags = null;
    target.mLlPeopleTag = null;
    target.mFlOftenPeopleTag = null;
    target.mOftenPeoplePageIndicator = null;
    target.mRvOftenPeople = null;
    target.mFlEmotionView = null;
    target.mRecyclerViewPeople = null;
    target.mPeoplePageIndicator = null;
    target.mRecyclerViewScene = null;
    target.mScenePageIndicator = null;
    target.mTvNewMsgNum = null;

    // Each anonymous listener holds the fragment as target, so removing them stops the views from
    // keeping the fragment reachable.
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
    viewIvAt.setOnClickListener(null);
    viewIvAt = null;
    viewIvFunc.setOnClickListener(null);
    viewIvFunc = null;
    viewIvCue.setOnClickListener(null);
    viewIvCue = null;
    viewIvTime.setOnClickListener(null);
    viewIvTime = null;
    viewIvAddPic.setOnClickListener(null);
    viewIvAddPic = null;
    viewRlNoFuncTags.setOnClickListener(null);
    viewRlNoFuncTags = null;
    viewTvNewMsgNum.setOnClickListener(null);
    viewTvNewMsgNum = null;
  }
}
