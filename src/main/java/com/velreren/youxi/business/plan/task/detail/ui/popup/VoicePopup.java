/*
 * A centered popup that lists a plan's steps as a three-column grid of selectable tags and reports
 * the chosen ones. buildItemsFromPlan splits the plan's step names into a list. buildItems turns
 * each non-null name into an item keyed by its list position and records that key in
 * selectedParts, so every step starts selected. While the popup is open, the adapter's callback
 * adds or removes keys as tags are toggled. The confirm button rejects an empty selection with a
 * toast; otherwise it dismisses the popup and hands selectedParts to the callback. The close icon
 * only dismisses.
 */
package com.velreren.youxi.business.plan.task.detail.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.business.plan.task.detail.ui.adapter.VoiceSettingAdapter;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DensityUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.util.SplitUtils;

import java.util.ArrayList;
import java.util.List;

public class VoicePopup extends CenterPopupView {

    private Context context;
    private OnePlanInfo plan;
    private IVoicePopupSelectCallback callback;
    private VoiceSettingAdapter adapter;
    private final int spanCount = 3;
    /**
     * Keys of the currently selected steps. buildItems seeds this list and the adapter callback
     * edits it; the confirm button reads it.
     */
    private List<String> selectedParts = new ArrayList<>();
    RecyclerView recyclerView;

    public VoicePopup(@NonNull Context context, @NonNull OnePlanInfo plan, @NonNull IVoicePopupSelectCallback callback) {
        super(context);
        this.context = context;
        this.plan = plan;
        this.callback = callback;
    }


    /**
     * 通用的根据传进来的数据进行处理
     */
    private List<SelectableItem> buildItems(List<String> reallyDataList) {
        // Keys come from the index in the full list, so a skipped null does not shift later keys:
        // for ["a", null, "c"] the items get the keys for positions 0 and 2. Each call appends its
        // keys to selectedParts without clearing it, and a null or empty input returns an empty
        // list.
        List<SelectableItem> result = new ArrayList<>();
        if (CollectionUtils.isCollectionNotEmpty(reallyDataList)) {
            String cateId;
            SelectableItem segmentNameTip;
            for (int i = 0, size = reallyDataList.size(); i < size; i++) {
                String s = reallyDataList.get(i);
                if (s == null) {
                    continue;
                }
                cateId = CommonUtils.intToString(i);
                segmentNameTip = new SelectableItem(s, cateId, true);
                // The key joins the selection while its item is built, so the grid and
                // selectedParts start out matching.
                selectedParts.add(cateId);
                result.add(segmentNameTip);
            }
        }
        return result;
    }

    /**
     * This runs last in bindViews, after recyclerView has been looked up. Building the items here
     * is also what fills selectedParts.
     */
    private void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        List<SelectableItem> items = buildItemsFromPlan(plan);
        adapter = new VoiceSettingAdapter(context, items, new VoiceSettingAdapter.SelectedCallBack() {
            @Override
            public void onSelectedTagCallBack(String id, boolean isSelected) {
                // Each toggle updates selectedParts; remove drops the first entry equal to the id.
                if (isSelected) {
                    selectedParts.add(id);
                } else {
                    selectedParts.remove(id);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void bindViews() {
        // Assigned here because setupRecyclerView, called at the end of this method, uses it.
        recyclerView = (RecyclerView) findViewById(R.id.rv_voice);
        ImageView ivClose = findViewById(R.id.iv_task_close);
        TextView tvTime = findViewById(R.id.tv_ensure_open_voice);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoicePopup.this.dismiss();
            }
        });


        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the button does nothing. With a callback, an empty
                // selection shows a toast and leaves the popup open.
                if (callback != null) {
                    if (CollectionUtils.isCollectionEmpty(selectedParts)) {
                        ToastUtils.showMessageWithState(context, ResourceUtils.getStringValue(context, R.string.select_least_one_segment), false);
                    } else {
                        dismiss();
                        // The field's own list is passed, so the receiver sees the same object
                        // this popup holds.
                        callback.clickCallBack(selectedParts);
                    }

                }
            }
        });
        setupRecyclerView();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * 根据任务构建数据
     */
    public List<SelectableItem> buildItemsFromPlan(@NonNull OnePlanInfo task) {
        // Splits the step names with SplitUtils and wraps them via buildItems. The result is a new
        // list, empty when there are no steps.
        List<SelectableItem> result = new ArrayList<>();
        String stepName = task.getStepNames();
        List<String> stepList = SplitUtils.spliteBySeprator(stepName);

        // 构造步骤列表
        List<SelectableItem> stepItems = buildItems(stepList);
        if (CollectionUtils.isCollectionNotEmpty(stepItems)) {
            result.addAll(stepItems);
        }

        return result;
    }

    @Override
    protected int getMaxWidth() {
        // Same width cap as the other popup: 327dp turned into pixels.
        return DensityUtils.dpToPx(context, PopupDimens.MAX_WIDTH_DP);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Views exist only after super.onCreate, so binding has to come after it.
        bindViews();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.voice_popup;
    }
}
