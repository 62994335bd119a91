/*
 * Camera-choice popup that fills a grid with the given items using the camera item layout and
 * reports choices through a listener. Reset clears the grid and reports an empty list while the
 * popup stays open. OK reports the adapter's selected items and then closes the popup. The
 * listener's cancel callback is wired to the dismiss hook, not to a button.
 */
package com.velreren.dit.card.rev.ui.popup;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.velreren.dit.R;
import com.velreren.dit.card.rev.ui.MemoryCardAdapter;
import com.velreren.dit.main.memory.bean.MemoryCardItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  选择摄像机弹窗
 */
public class ClassifyCameraPopup extends  BaseClassifyPopup
{
    private onClassifyCameraOkListener okListener;

    public ClassifyCameraPopup(@NonNull Activity context, @NonNull final List<MemoryCardItemBean> list,
                               @NonNull onClassifyCameraOkListener listener, boolean clearSeletedFlag)
    {
        super(context,list, clearSeletedFlag);
        okListener = listener;
    }

    /**
     * Uses adapter, so it is only reachable after onCreate has built it; the new empty list tells
     * the listener nothing is selected.
     */
    private void onResetClicked(View view)
    {
        adapter.deselectAll();
        List<MemoryCardItemBean> list = new ArrayList<>();
        okListener.onClassifyCameraOk(list);
    }

    private void onOkClicked(View view)
    {
        List<MemoryCardItemBean> list = adapter.getSelectedItems();
        okListener.onClassifyCameraOk(list);
        dismissPopup();
    }

    @Override
    protected void onDismiss()
    {
        super.onDismiss();
        if( okListener !=null ){
            okListener.onClassifyCameraCancel();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.classify_camera_popup;
    }

    @Override
    protected void onCreate() {

        super.onCreate();
        gridView = findViewById(R.id.gv_camera_card);
        adapter = new MemoryCardAdapter(items, activity,this,R.layout.item_classify_camera);
        gridView.setAdapter(adapter);
        findViewById(R.id.tv_classify_camera_pop_reset).setOnClickListener( view -> onResetClicked(view) );
        findViewById(R.id.tv_classify_camera_pop_ok).setOnClickListener( view -> onOkClicked(view) );

        // Clearing after the adapter is built wipes any marks it starts with; a selection passed
        // to setSelected before creation is still applied by onShow if pending.
        if( clearSelectedFlag ) {
            adapter.deselectAll();
        }
    }

    public interface  onClassifyCameraOkListener
    {
        void onClassifyCameraOk(final List<MemoryCardItemBean> item);
        void onClassifyCameraCancel();
    }
}
