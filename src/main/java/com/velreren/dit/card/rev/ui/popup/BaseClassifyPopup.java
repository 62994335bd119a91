/*
 * Shared base for the partial-shadow grid popups that let the user pick memory-card items.
 * Subclasses build the grid and adapter in onCreate. setSelected marks items on that adapter; if
 * the adapter does not exist yet, it stores the list and sets a pending flag that onShow consumes
 * once the adapter is present.
 */
package com.velreren.dit.card.rev.ui.popup;

import android.app.Activity;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.velreren.dit.R;
import com.velreren.dit.card.rev.ui.MemoryCardAdapter;
import com.velreren.dit.main.memory.bean.MemoryCardItemBean;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BaseClassifyPopup extends PartShadowPopupView implements OnItemClickListener
{
    protected List<MemoryCardItemBean> items ;
    protected GridView gridView;
    protected MemoryCardAdapter adapter;
    protected Activity activity = null;
    /**
     * When true, subclasses clear every selection right after creating the adapter.
     */
    protected boolean clearSelectedFlag = true;
    protected List<MemoryCardItemBean> selectedItems = new ArrayList<>();
    /**
     * Set when setSelected runs before the adapter exists; cleared in onShow once the stored
     * selection is applied.
     */
    private boolean selectedPending = false;

    public BaseClassifyPopup(@NonNull Activity context, @NonNull final List<MemoryCardItemBean> list, boolean clearSeletedFlag )
    {
        super(context);
        activity = context;
        items  = list;
        this.clearSelectedFlag = clearSeletedFlag;
    }

    @Override
    public void onItemClick(int position, Object bean)
    {
    }

    @Override
    protected void onDismiss() {
        super.onDismiss(); //调用父类方法
    }

    @Override
    protected void onShow() {
        super.onShow();
        if( selectedPending && adapter != null ){
            selectedPending = false;
            setSelected(selectedItems);
        }
    }

    protected void dismissPopup()
    {
        super.dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.classify_camera_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    public void setSelected(List<MemoryCardItemBean> selected)
    {
        // The list is kept by reference and reused if the marks must be applied later.
        this.selectedItems = selected;
        if( adapter !=null ){
            adapter.deselectAll();
            adapter.markSelected(selected);
        } else {
            selectedPending = true;
        }
    }
}
