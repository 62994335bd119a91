/*
 * Person-choice popup for card review that reuses the memory-card popup layout and ids, filling
 * its grid with the given items. OK hands the adapter's current selection to the listener's taker
 * callback and closes. Reset clears all marks and hands over an empty list but keeps the popup
 * open. Its cancel callback is raised from onDismiss.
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

public class ClassifyRevCardPersonPopup extends  BaseClassifyPopup
{
    private onClassifyRevCardPeopleOkListener okListener;

    public ClassifyRevCardPersonPopup(@NonNull Activity context, @NonNull final List<MemoryCardItemBean> list,
                                      @NonNull onClassifyRevCardPeopleOkListener okListener, boolean clearSeletedFlag)
    {
        super(context,list, clearSeletedFlag);
        this.okListener = okListener;
    }

    private void onResetClicked(View view)
    {
        adapter.deselectAll();
        List<MemoryCardItemBean> list = new ArrayList<>();
        // Reset reuses the OK callback, so listeners cannot tell a reset from confirming an empty
        // selection.
        okListener.onClassifyTakerOk(list);
    }

    private void onOkClicked(View view)
    {
        List<MemoryCardItemBean> list = adapter.getSelectedItems();
        okListener.onClassifyTakerOk(list);
        dismissPopup();
    }

    @Override
    protected void onDismiss()
    {
        super.onDismiss();
        if( okListener !=null ){
            okListener.onClassifyTakerCancel();
        }
    }

    @Override
    protected int getImplLayoutId() {
        // Same layout as ClassifyMemoryCardPopup, so the view ids looked up in onCreate must match
        // that layout.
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
        // Clears after the adapter is attached, so a true flag starts with no items marked.
        if( clearSelectedFlag ) {
            adapter.deselectAll();
        }
    }

    public interface  onClassifyRevCardPeopleOkListener
    {
        void onClassifyTakerOk(final List<MemoryCardItemBean> item);
        void onClassifyTakerCancel();
    }
}
