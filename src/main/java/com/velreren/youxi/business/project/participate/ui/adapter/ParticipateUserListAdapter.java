/*
 * List adapter that renders project members with an avatar, uid, display name and role tag, and
 * lets the screen toggle selection in one of three ModifyWhat modes. Each mode decides how a row's
 * checkbox appears and what a tap does. NONE hides the checkbox. MEMBER flips the user's check
 * flag for removal and asks the view to update its count. MANAGER toggles the uid in the
 * presenter's temporary admin set. Role tags read the presenter's saved admin ids, while the modes
 * read its temporary ones.
 */
package com.velreren.youxi.business.project.participate.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.youxi.R;
import com.velreren.youxi.business.project.participate.IParticipateView;
import com.velreren.youxi.business.project.participate.ParticipatePresenter;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.UserSession;

import java.util.List;

public class ParticipateUserListAdapter extends BaseAdapter {

    class ViewHolder {
        public TextView nicknameText;
        public TextView uidText;
        public ImageView avatarView;
        public View divider;
        public CheckBox checkBox;
        public TextView roleText;
    }

    /**
     * Backing list shared with the caller; removeUsers edits this same list object in place.
     */
    public List<AppUser> users;
    private LayoutInflater inflater;
    private IParticipateView view;
    private AppProject project;
    private ParticipatePresenter presenter;
    /**
     * Starts in NONE; setModifyWhat does not refresh the list, so a row switches mode the next
     * time getView binds it.
     */
    private ModifyWhat modifyWhat = ModifyWhat.NONE;

    /**
     * Each constant supplies both the tap behaviour and the per-row checkbox setup, so a new mode
     * has to implement both.
     */
    public enum ModifyWhat {
        NONE {
            @Override
            public void customView(ParticipateUserListAdapter adapter, ViewHolder holder, AppUser user) {
                holder.checkBox.setVisibility(View.GONE);
            }

            @Override
            public void clicked(ParticipateUserListAdapter adapter, AppUser user) {

            }
        },
        MEMBER {
            @Override
            public void clicked(ParticipateUserListAdapter adapter, AppUser user) {
                user.setCheck(!user.isCheck());
                adapter.view.updateRemoveCount();
            }

            @Override
            public void customView(ParticipateUserListAdapter adapter, ViewHolder holder, AppUser user) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(user.isCheck());
                // Users in the temporary admin set and the creator cannot be picked for removal:
                // their box is hidden and disabled, which also makes onItemClicked ignore taps on
                // their rows.
                if (adapter.presenter.getTempAdminUserIds().contains(user.getUid())
                        || user.getUid().equals(adapter.project.getCreateUid() + "")) {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.checkBox.setEnabled(false);
                }
            }
        },
        MANAGER {
            @Override
            public void clicked(ParticipateUserListAdapter adapter, AppUser user) {
                // Rebinds every row, because one toggle can change which other boxes are enabled
                // around the limit.
                adapter.presenter.toggleTempAdminUser(user.getUid());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void customView(ParticipateUserListAdapter adapter, ViewHolder holder, AppUser user) {
                holder.checkBox.setVisibility(View.VISIBLE);
                boolean isAdmin = adapter.presenter.getTempAdminUserIds().contains(user.getUid());

                // At most ten temporary admins: once ten are chosen, non-admin boxes are disabled
                // while the admins' boxes can still be unchecked. Example: with 9 chosen every box
                // is enabled; with 10 only those ten are. A disabled box keeps the unchecked state
                // that getView set.
                boolean enabled = isAdmin || adapter.presenter.getTempAdminUserIds().size() < 10;
                if (!enabled) {
                    holder.checkBox.setEnabled(false);
                } else {
                    holder.checkBox.setEnabled(true);
                    holder.checkBox.setChecked(isAdmin);
                }

                // The creator never gets a manager box, whatever the count.
                if (user.getUid().equals(adapter.project.getCreateUid() + "")) {
                    holder.checkBox.setEnabled(false);
                    holder.checkBox.setVisibility(View.GONE);
                }
            }
        };

        public abstract void clicked(ParticipateUserListAdapter adapter, AppUser user);

        public abstract void customView(ParticipateUserListAdapter adapter, ViewHolder holder, AppUser user);
    }

    public ParticipateUserListAdapter(AppProject project, IParticipateView view,
                                      ParticipatePresenter presenter, List<AppUser> users,
                                      @NonNull Context context) {
        this.users = users;
        this.view = view;
        this.project = project;
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    /**
     * Uids are strings, so the creator uid is converted to a string before comparing.
     */
    private boolean isCreator(AppUser user) {
        return user.getUid().equals(project.getCreateUid() + "");
    }

    private boolean isAdmin(AppUser user) {
        return presenter.getAdminUserIds().contains(user.getUid());
    }

    private void onCheckClicked(AppUser user, View v) {
        modifyWhat.clicked(this, user);
    }

    /**
     * A tap on the whole row counts only while the row's box is enabled; the box is then redrawn
     * from the user's check flag.
     */
    private void onItemClicked(ViewHolder holder, AppUser user, View v) {
        if (holder.checkBox.isEnabled()) {
            modifyWhat.clicked(this, user);
            holder.checkBox.setChecked(user.isCheck());
        }
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        AppUser user = users.get(i);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_project_user, null);
            holder = new ViewHolder();
            holder.uidText = (TextView) convertView.findViewById(R.id.tv_uid);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_user_img);
            holder.divider = convertView.findViewById(R.id.v_project_user);
            holder.roleText = (TextView) convertView.findViewById(R.id.tv_role);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each row layout holds two checkboxes: the mode puts one into holder.checkBox and hides
        // the other, so the holder's box is reassigned on every bind.
        if (modifyWhat == ModifyWhat.MANAGER) {
            convertView.findViewById(R.id.cb_project_user).setVisibility(View.GONE);
            holder.checkBox = convertView.findViewById(R.id.cb_project_manager);
        } else {
            convertView.findViewById(R.id.cb_project_manager).setVisibility(View.GONE);
            holder.checkBox = convertView.findViewById(R.id.cb_project_user);
        }
        // Clears state left by a recycled row before the mode applies its own rules.
        holder.checkBox.setEnabled(true);
        holder.checkBox.setChecked(false);
        holder.checkBox.setVisibility(View.VISIBLE);

        if (user != null) {
            holder.uidText.setText(user.getUid() + "");

            String name = UserSession.getInstance().chooseRealName(user.getRealName(), user.getNickName());

            // Saved admins are checked before the creator, so a user who is both shows the admin
            // tag.
            if (isAdmin(user)) {
                holder.roleText.setVisibility(View.VISIBLE);
                holder.roleText.setBackgroundResource(R.drawable.bg_light_gray);
                holder.roleText.setText("管理员");
                holder.nicknameText.setText(name);
            } else if (isCreator(user)) {
                holder.roleText.setVisibility(View.VISIBLE);
                holder.roleText.setBackgroundResource(R.drawable.bg_light_green);
                holder.roleText.setText("创建人");
                holder.nicknameText.setText(name);
            } else {
                holder.roleText.setVisibility(View.GONE);
                holder.nicknameText.setText(name);
            }
            ImageLoaderUtils.displayImageOrFile(user.getHeadImg(), holder.avatarView);

            // 根据编辑模式定制View
            modifyWhat.customView(this, holder, user);

            // Listeners are set on each bind so they capture this row's user rather than the user
            // a recycled view last showed.
            holder.checkBox.setOnClickListener(v -> onCheckClicked(user, v));
            convertView.setOnClickListener((v) -> onItemClicked(holder, user, v));
        }
        // The last row hides its divider; every other row shows it.
        if (CollectionUtils.isCollectionNotEmpty(users) && i == users.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void removeUsers(List<AppUser> users) {
        this.users.removeAll(users);
        notifyDataSetChanged();
    }

    /**
     * Stores the given list itself rather than a copy, then redraws.
     */
    public void setUsers(List<AppUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void setModifyWhat(ModifyWhat modifyWhat) {
        this.modifyWhat = modifyWhat;
    }
}
