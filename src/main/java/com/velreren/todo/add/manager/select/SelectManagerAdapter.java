/*
 * Shows a list of users as selectable rows in a RecyclerView. Each bound row shows the user's real
 * name, job and phone, and gets a click handler. The click clears every user's check flag, checks
 * the tapped user, redraws all rows and then reports the position and user to the listener given
 * at construction. The check state is kept on the user objects in the list this adapter holds, so
 * a tap leaves only the tapped user checked.
 */
package com.velreren.todo.add.manager.select;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.todo.R;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.List;

public class SelectManagerAdapter extends LQRAdapterForRecyclerView<AppUser> {


    List<AppUser> users;

    Context context;
    private OnItemClickListener itemClickListener = null;

    public SelectManagerAdapter(Context context, List<AppUser> data, OnItemClickListener listener) {
        super(context, data);
        this.context = context;
        this.users = data;
        this.itemClickListener = listener;
    }


    private void clearChecks() {
        for (AppUser user : this.users) {
            if (user != null) {
                user.setCheck(false);
            }
        }
    }

    private void bindItemView(LQRViewHolderForRecyclerView holder, AppUser bean, int position) {
        // Tags the row view with the position it was bound for.
        holder.itemView.setTag(position);
        ImageView ivSelect = holder.getView(R.id.iv_manager_select);
        if (bean != null) {
            TextView tvName = holder.getView(R.id.tv_select_manager_name);
            TextView tvDepartment = holder.getView(R.id.tv_select_manager_department);
            TextView tvPhone = holder.getView(R.id.tv_select_manager_phone);

            tvName.setText(bean.getRealName());
            tvDepartment.setText(bean.getJobName());
            tvPhone.setText(bean.getPhone());
        }
        // Visibility is set in both directions so a recycled row view doesn't keep the check mark
        // of the row it showed before.
        ivSelect.setVisibility(bean.isCheck() ? View.VISIBLE : View.GONE);
    }


    private void onItemSelected(int position, AppUser bean, View view) {
        // The position was captured when the row was bound, so it is checked against the current
        // list size in case setData has since replaced the list with a shorter one.
        if (position < this.users.size()) {
            clearChecks();
            bean.setCheck(true);
            // Every row is redrawn because the previously checked user could be on any row.
            this.notifyDataSetChanged();
            this.itemClickListener.onItemClick(position, bean);
        }
    }

    private void bindSelectClick(LQRViewHolderForRecyclerView holder, AppUser bean, int position) {
        RelativeLayout itemView = holder.getView(R.id.rl_select_manager);
        // The lambda captures this bind's position and user; rebinding the view replaces the
        // listener, so a click always uses the latest binding.
        itemView.setOnClickListener(v -> onItemSelected(position, bean, v));
    }

    @Override
    public void setData(List<AppUser> data) {
        this.users = data;
        // A null or empty list is stored and redrawn too, so rows shown before are removed.
        notifyDataSetChanged();
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView holder, AppUser item, int position) {
        // Null items or holders are skipped, and any exception thrown while binding is passed to
        // UiUtils instead of escaping from the RecyclerView's bind.
        try {
            if (item != null && holder != null) {
                getItemViewType(position);
                bindItemView(holder, item, position);
                bindSelectClick(holder, item, position);
            }

        } catch (Exception ex) {
            UiUtils.handleException(ex);
        }
    }


    @Override
    public int getItemCount() {
            // The count comes from the list this adapter holds, and a null list counts as zero
            // rows.
            return this.users == null ? 0 : this.users.size();
    }

    @Override
    public List<AppUser> getData() {
        return this.users;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id serves as the view type, so every row shares one type.
        return R.layout.item_select_manager;
    }
}
