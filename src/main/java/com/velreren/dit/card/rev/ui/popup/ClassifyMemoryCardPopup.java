/*
 * Memory-card choice popup that shows the given items in a grid built in onCreate and forwards
 * picks to a listener. OK sends the adapter's selected items and closes the popup. Reset deselects
 * everything and sends an empty list without closing. The listener's cancel call comes from the
 * onDismiss hook.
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

public class ClassifyMemoryCardPopup extends  BaseClassifyPopup
{
    private onClassifyMemoryCardOkListener okListener;

    public ClassifyMemoryCardPopup(@NonNull Activity context, @NonNull final List<MemoryCardItemBean> list,
                                   @NonNull onClassifyMemoryCardOkListener okListener, boolean clearSeletedFlag)
    {
        super(context,list, clearSeletedFlag);
        this.okListener = okListener;
    }

    private void onResetClicked(View view)
    {
        // Needs the adapter from onCreate; the fresh empty list, not null, signals that nothing is
        // chosen.
        adapter.deselectAll();
        List<MemoryCardItemBean> list = new ArrayList<>();
        okListener.onClassifyMemoryCardOk(list);
    }

    private void onOkClicked(View view)
    {

        List<MemoryCardItemBean> list = adapter.getSelectedItems();
        okListener.onClassifyMemoryCardOk(list);
        dismissPopup();
    }

    @Override
    protected void onDismiss()
    {
        super.onDismiss();
        // Guards against a null listener even though the constructor parameter is marked NonNull,
        // since that annotation is not enforced at runtime.
        if( okListener !=null ){
            okListener.onClassifyMemoryCancel();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.classify_memory_card_popup;
    }

    @Override
    protected void onCreate() {

        super.onCreate();
        gridView = findViewById(R.id.gv_memory_card);
        adapter = new MemoryCardAdapter(items, activity,this);
        gridView.setAdapter(adapter);
        findViewById(R.id.tv_classify_memory_card_pop_reset).setOnClickListener( view -> onResetClicked(view) );
        findViewById(R.id.tv_classify_memory_card_pop_ok).setOnClickListener( view -> onOkClicked(view) );

        // Runs after setAdapter, so a true flag opens the grid with nothing marked.
        if( clearSelectedFlag ) {
            adapter.deselectAll();
        }

    }

    public interface  onClassifyMemoryCardOkListener
    {
        void onClassifyMemoryCardOk(final List<MemoryCardItemBean> item);
        void onClassifyMemoryCancel();
    }
}
