/*
 * Shows a checklist of SelectableItem names, each row holding a checkbox that mirrors the item's
 * selected flag. A row tap toggles the checkbox, but only when a callback was given. Every
 * checkbox change, whether from a row tap or a direct tap, writes the new state back to the item,
 * updates selectedNames by item id and reports the id and state to SelectedCallBack. replaceData
 * creates and registers a list when the adapter was built with null data.
 */
package com.velreren.youxi.business.plan.task.detail.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.youxi.R;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceSettingAdapter extends LQRAdapterForRecyclerView<SelectableItem> {

    private final String TAG = VoiceSettingAdapter.class.getSimpleName();

    private List<SelectableItem> dataList;

    private Context context;

    private SelectedCallBack selectedCallBack;

    /**
     * Holds item ids and is filled only by checkbox changes, so items that arrive already selected
     * are missing until they are toggled. replaceData does not clear it, and remove drops only the
     * first match.
     */
    List<String> selectedNames = new ArrayList<>();

    public interface SelectedCallBack {
        /**
         * The first argument passed by this adapter is the item's id, not its display name.
         */
        void onSelectedTagCallBack(String name, boolean selected);
    }

    public VoiceSettingAdapter(@NonNull Context context, @Nullable List<SelectableItem> data,
                               SelectedCallBack selectedCallBack) {
        super(context, data);
        this.dataList = data;
        this.context = context;
        this.selectedCallBack = selectedCallBack;
    }

    /**
     * A null name leaves the recycled view's previous text in place.
     */
    private void bindText(@NonNull LQRViewHolderForRecyclerView viewHolder, @NonNull SelectableItem selectModel,
                          int position) {
        if (viewHolder == null || selectModel == null) {
            return;
        }
        TextView wizardNameView = viewHolder.getView(R.id.tv_voice_play_name);
        String name = selectModel.getName();
        if (name != null) {
            wizardNameView.setText(name);
        }
    }

    /**
     * Toggling the box fires its checked-change listener, which does all the state updates.
     * Without a callback the row tap does nothing beyond logging.
     */
    private void onItemClick(int position, CheckBox checkBox, View view) {
        LogUtils2.log(TAG, "onClickItem=" + position);

        if (selectedCallBack != null) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    private void bindCheckBox(LQRViewHolderForRecyclerView viewHolder, SelectableItem selectModel, int position) {
        if (selectModel == null) {
            return;
        }

        CheckBox checkBox = viewHolder.getView(R.id.cb_agree);
        RelativeLayout cell = viewHolder.getView(R.id.rl_voice_play_setting);
        cell.setOnClickListener(v -> onItemClick(position, checkBox, v));

        // The box shows the item's state; the old listener is dropped first so that this is not
        // reported as a tap. A direct tap on the box and a row tap both end up in the new one.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectModel.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Items with an empty id are ignored here. The box still shows the new state, but
                // the item flag, selectedNames and the callback are left unchanged.
                if (selectModel == null || CommonUtils.isNullOrEmpty(selectModel.getId())) {
                    return;
                }

                selectModel.setSelected(isChecked);
                // Reads the same value as isChecked, since this listener runs after the change has
                // been applied.
                if (checkBox.isChecked()) {
                    selectedNames.add(selectModel.getId());
                } else {
                    selectedNames.remove(selectModel.getId());
                }

                // Reported after the item and selectedNames are updated, so the callback sees
                // consistent state.
                if (selectedCallBack != null) {
                    selectedCallBack.onSelectedTagCallBack(selectModel.getId(), isChecked);
                }
            }
        });
    }

    public void appendData(List<SelectableItem> viewModels) {
        // A null or empty argument is ignored.
        if (CollectionUtils.isCollectionNotEmpty(viewModels)) {
            dataList.addAll(viewModels);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_voice_play_setting;
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView viewHolder, SelectableItem selectModel, int position) {
        LogUtils2.log(TAG, "position=" + position);
        if (selectModel == null || viewHolder == null) {
            return;
        }
        try {
            int viewType = getItemViewType(position);
            bindText(viewHolder, selectModel, position);
            bindCheckBox(viewHolder, selectModel, position);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public List<SelectableItem> getDataList() {
        return dataList;
    }

    /**
     * When the adapter was built with null data, a new list is created and handed to setData, so
     * later calls work on a list the base adapter knows about. viewModels itself is not checked
     * for null.
     */
    public void replaceData(List<SelectableItem> viewModels) {
        if (dataList == null) {
            dataList = new ArrayList<>();
            setData(dataList);
        }
        if (CollectionUtils.isCollectionNotEmpty(dataList)) {
            dataList.clear();
        }
        dataList.addAll(viewModels);
    }
}
