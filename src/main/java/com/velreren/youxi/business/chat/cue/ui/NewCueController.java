/*
 * Sets up the cue list: a vertical linear layout, a NewCueAdapter over the given messages, and a
 * 300 ms slide-in-from-the-right animator for adds and removals. New messages are passed on to the
 * adapter, which handles stacking and timed removal. A tapped cue opens the matching session
 * through LogNavigator. The controller and the adapter share one message list, so the click bounds
 * check sees the adapter's current contents.
 */
package com.velreren.youxi.business.chat.cue.ui;

import android.app.Activity;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.velreren.youxi.business.log.loglist.ui.LogNavigator;
import com.velreren.youxi.common.db.bean.TBMessageBean;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

public class NewCueController implements NewCueAdapter.ClickListener {

    private List<TBMessageBean> items = new ArrayList<>();

    private Activity activity;

    private UltimateRecyclerView recyclerView;

    private ItemTouchHelper itemTouchHelper;

    private NewCueAdapter adapter;

    public NewCueController(Activity activity, List<TBMessageBean> messages, UltimateRecyclerView recyclerView) {
        // Same list instance the adapter edits, not a copy.
        this.items = messages;
        this.activity = activity;
        this.recyclerView = recyclerView;
        adapter = new NewCueAdapter(activity, messages, this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The animator is set after the adapter, in the constructor, so the first added cue
        // already slides in.
        initAnimator();
    }

    private void initAnimator() {
        if (recyclerView == null) {
            return;
        }
        SlideInRightAnimator animator = new SlideInRightAnimator(new LinearInterpolator());
        animator.setAddDuration(300);
        animator.setRemoveDuration(300);
        recyclerView.setItemAnimator(animator);
    }

    public void onNewMessage(TBMessageBean data) {
        // Null messages are dropped here before the adapter sees them.
        if (null != data && adapter != null) {
            adapter.addMessage(data);
        }
    }

    @Override
    public void clickItem(TBMessageBean data, int position) {
        // The list may have shrunk since the row was bound, e.g. after the 10 second auto-removal;
        // positions past its end are ignored rather than opening a session.
        if (position < 0 || position >= items.size()) {
            return;
        }
        LogNavigator.openSessionFromMessage(activity, data);
    }
}
