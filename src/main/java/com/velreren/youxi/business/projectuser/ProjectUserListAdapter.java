/*
 * Backs a list of project members with one row per user, showing uid, display name, avatar, a role
 * badge and a checkbox whose meaning depends on the current ModifyWhat mode. getView resets the
 * row and lays out the common fields, then hands the checkbox to mode.customView, and both
 * checkbox and row clicks go to mode.clicked. The role badge reads the presenter's pending manager
 * set, while MANAGER mode reads and toggles the presenter's managers set, so the two can differ
 * while the user is editing.
 */
package com.velreren.youxi.business.projectuser;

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
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.UserSession;

import java.util.List;

/**
 * 项目成员列表
 */
public class ProjectUserListAdapter extends BaseAdapter {

    /**
     * Callback target that MEMBER mode notifies so the screen can refresh its removal count.
     */
    private IProjectUserView view;
    private ProjectUserPresenter presenter;
    /**
     * Holds the caller's list reference directly, so removeUsers changes the list the caller
     * passed in.
     */
    public List<AppUser> users;
    private AppProject project;
    private LayoutInflater inflater;

    /**
     * Starts as NONE, which hides every checkbox; setModifyWhat switches it, and the new mode
     * applies to rows drawn after that.
     */
    private ModifyWhat mode;

    public ProjectUserListAdapter(AppProject project, IProjectUserView view,
                                  ProjectUserPresenter presenter, List<AppUser> userList, @NonNull Context context) {
        mode = ModifyWhat.NONE;
        this.users = userList;
        this.view = view;
        this.project = project;
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    /**
     * Compares as strings because the uid is a string and the creator id is turned into one by
     * concatenation.
     */
    private boolean isCreator(AppUser user) {
        return user.getUid().equals("" + project.getCreateUid());
    }

    /**
     * Reads the pending set, not the set that toggleManager edits, so the badge does not change
     * while manager choices are being edited.
     */
    private boolean isManager(AppUser user) {
        return presenter.getPendingManagers().contains(user.getUid());
    }

    @Override
    public int getCount() {
        return users.size();
    }


    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids are not stable across removals.
        return position;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int i, View view, ViewGroup viewGroup) {
        AppUser user = users.get(i);
        ViewHolder vh;
        // Inflates and caches the fixed child views once per row view; recycled views reuse the
        // holder stored in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_project_user, null);
            vh = new ViewHolder();
            vh.uidView = view.findViewById(R.id.tv_uid);
            vh.nicknameView = view.findViewById(R.id.tv_nickname);
            vh.avatarView = view.findViewById(R.id.iv_user_img);
            vh.dividerView = view.findViewById(R.id.v_project_user);
            vh.roleView = view.findViewById(R.id.tv_role);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // checkBox
        if (mode == ModifyWhat.MANAGER) {
            view.findViewById(R.id.cb_project_user).setVisibility(View.GONE);
            vh.checkBox = view.findViewById(R.id.cb_project_manager);
        } else {
            view.findViewById(R.id.cb_project_manager).setVisibility(View.GONE);
            vh.checkBox = view.findViewById(R.id.cb_project_user);
        }
        // Clears state left from a recycled row before customView decides the final enabled,
        // checked and visible state for this user.
        vh.checkBox.setEnabled(true);
        vh.checkBox.setChecked(false);
        vh.checkBox.setVisibility(View.VISIBLE);

        if (user != null) {
            vh.uidView.setText(user.getUid() + "");
            String name = UserSession.getInstance().chooseRealName(user.getRealName(), user.getNickName());
            // Manager takes priority over creator: a user in the pending set gets the gray manager
            // badge even if they are also the creator.
            if (isManager(user)) {
                vh.roleView.setVisibility(View.VISIBLE);
                vh.roleView.setBackgroundResource(R.drawable.bg_light_gray);
                vh.roleView.setText("管理员");
                vh.nicknameView.setText(name);
            } else if (isCreator(user)) {
                vh.roleView.setVisibility(View.VISIBLE);
                vh.roleView.setBackgroundResource(R.drawable.bg_light_green);
                vh.roleView.setText("创建人");
                vh.nicknameView.setText(name);
            } else {
                vh.roleView.setVisibility(View.GONE);
                vh.nicknameView.setText(name);
            }

            ImageLoaderUtils.displayImageOrFile(user.getHeadImg(), vh.avatarView);

            // Runs after the reset above, so the mode has the last word on the checkbox.
            mode.customView(this, vh, user);

            // A direct tap toggles the box itself; the mode only updates the model behind it.
            vh.checkBox.setOnClickListener(v -> onItemClicked(user, v));
            ViewHolder finalVh = vh;
            // The copy is effectively final so the lambda can capture the holder.
            view.setOnClickListener(v -> onRowClicked(finalVh, user, v));
        }

        // 分割线
        if (CollectionUtils.isCollectionNotEmpty(users) && i == users.size() - 1) {
            vh.dividerView.setVisibility(View.GONE);
        } else {
            vh.dividerView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void onItemClicked(AppUser user, View view) {
        mode.clicked(this, user);
    }

    private void onRowClicked(ViewHolder viewHolder, AppUser user, View view) {
        // A disabled box blocks the row tap too, so rows whose box the mode disabled (creator, and
        // in MEMBER mode managers) ignore taps.
        if (viewHolder.checkBox.isEnabled()) {
            mode.clicked(this, user);
            // Mirrors the user's check flag, which MEMBER mode flips; in MANAGER mode the redraw
            // requested by clicked sets the box from the manager set instead.
            viewHolder.checkBox.setChecked(user.isCheck());
        }
    }

    /**
     * Removes every entry equal to one in removedUsers, using AppUser equality.
     */
    public void removeUsers(List<AppUser> removedUsers) {
        // Matching uses AppUser equality, and duplicates of a matched entry are all removed.
        users.removeAll(removedUsers);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference rather than copying into it.
     */
    public void setUsers(List<AppUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView uidView;
        public TextView nicknameView;
        public TextView roleView;
        public ImageView avatarView;
        public CheckBox checkBox;
        public View dividerView;
    }

    public void setModifyWhat(ModifyWhat modifyWhat) {
        this.mode = modifyWhat;
    }

    /**
     * Each mode decides what a click does and how the row's checkbox is shown.
     */
    public enum ModifyWhat {
        NONE() {
            @Override
            public void clicked(ProjectUserListAdapter adapter, AppUser user) {
            }

            @Override
            public void customView(ProjectUserListAdapter adapter, ViewHolder vh, AppUser user) {
                // The box is hidden but stays enabled, so row taps still reach clicked, which does
                // nothing here.
                vh.checkBox.setVisibility(View.GONE);
            }
        },
        MEMBER() {
            @Override
            public void clicked(ProjectUserListAdapter adapter, AppUser user) {
                user.setCheck(!user.isCheck());
                adapter.view.updateRemoveCount();
            }

            @Override
            public void customView(ProjectUserListAdapter adapter, ViewHolder vh, AppUser user) {
                vh.checkBox.setVisibility(View.VISIBLE);
                vh.checkBox.setChecked(user.isCheck());
                // Uses the edited managers set; such rows get a hidden, disabled box so neither
                // row nor box taps can select them for removal.
                if (adapter.presenter.getManagers().contains(user.getUid()) || user.getUid().equals("" + adapter.project.getCreateUid())) {  // 管理员和作者禁止选中
                    vh.checkBox.setVisibility(View.GONE);
                    vh.checkBox.setEnabled(false);
                }
            }
        },
        MANAGER {
            @Override
            public void clicked(ProjectUserListAdapter adapter, AppUser user) {
                // The redraw is needed because the limit check in customView may enable or disable
                // other rows' boxes.
                adapter.presenter.toggleManager(user.getUid());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void customView(ProjectUserListAdapter adapter, ViewHolder vh, AppUser user) {
                vh.checkBox.setVisibility(View.VISIBLE);
                boolean isAdmin = adapter.presenter.getManagers().contains(user.getUid());
                // Caps managers at MAX_MANAGERS: with 10 uids already in the set, a non-manager's
                // box is disabled and left unchecked, while a current manager's stays enabled so
                // it can be cleared, dropping the set to 9 and enabling the rest on the next
                // redraw.
                if (!isAdmin && adapter.presenter.getManagers().size() >= ProjectUserPresenter.MAX_MANAGERS) {
                    vh.checkBox.setEnabled(false);
                } else {
                    vh.checkBox.setEnabled(true);
                    vh.checkBox.setChecked(isAdmin);
                }
                // Applied after the limit check so the creator's row is always disabled and hidden
                // in this mode.
                if (user.getUid().equals("" + adapter.project.getCreateUid())) { // 作者不能选着
                    vh.checkBox.setEnabled(false);
                    vh.checkBox.setVisibility(View.GONE);
                }
            }
        };

        public abstract void clicked(ProjectUserListAdapter adapter, AppUser user);

        public abstract void customView(ProjectUserListAdapter adapter, ViewHolder vh, AppUser user);
    }
}
