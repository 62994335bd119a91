/*
 * Shows a bottom popup listing selectable card types and reports the pick through EventBus instead
 * of a callback. Choosing a row dismisses the popup and posts an ItemHolder2 event carrying the
 * chosen SelectableItem, which SupplySendCardActivity.onSelectCardTypeEvent receives on the main
 * thread. The list is built in onCreate from the items given to the constructor.
 */
package com.velreren.dit.card.rev.will.ui;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.velreren.dit.R;
import com.velreren.dit.common.ui.OnCardTypeItemClickListener;
import com.velreren.dit.common.ui.DepartmentListAdapter;
import com.velreren.dit.event.ItemHolder2;
import com.velreren.youxi.common.eventbus.BaseEvent;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.RecyclerViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardTypePopup extends BottomPopupView {

    RecyclerView recyclerView;

    /**
     * Held weakly so the popup does not keep a finished activity alive; each use checks get() for
     * null first.
     */
    private WeakReference<Activity> activityRef;
    private List<SelectableItem> cardTypes;
    private DepartmentListAdapter adapter;
    private OnCardTypeItemClickListener itemClickListener;

    public CardTypePopup(@NonNull Activity context, List<SelectableItem> cards) {
        super(context);
        activityRef = new WeakReference<Activity>(context);
        cardTypes = cards;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.card_type_select_popup;
    }

    private void dismissPopup(){
        dismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initRecyclerView();
    }


    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_card_type);

        if (activityRef.get() != null) {
            RecyclerViewUtils.setVerticalLayout(activityRef.get(), recyclerView);
        }

        // With no card types or no live activity, no adapter is set and the popup opens with an
        // empty list.
        if (CollectionUtils.isCollectionNotEmpty(cardTypes) && activityRef.get() != null) {
            adapter = new DepartmentListAdapter(activityRef.get(), cardTypes, new OnCardTypeItemClickListener() {
                @Override
                public void onItemClick(int position, Object bean) {
                    // Only SelectableItem beans are forwarded, and the popup is dismissed before
                    // the event is posted.
                    if (bean != null && bean instanceof SelectableItem) {
                        dismissPopup();
                        BaseEvent<SelectableItem> event = new ItemHolder2();
                        event.setData((SelectableItem) bean);
                        EventBus.getDefault().post(event);
                    }
                }
            });

            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

}
