/*
 * Binds each participant to one row showing a role badge, display name, phone and avatar. It
 * shares its users list with the fragment that built it: the constructor keeps the caller's list,
 * and addUsers, removeUsers and replaceUsers change that list in place. The badge depends on
 * ProjectPermissionChecker's manager check and the project's creator uid, and admin wins when a
 * user is both. Exceptions while binding a row go to UiUtils.handleException, so a row can end up
 * partly filled.
 */
package com.velreren.youxi.business.project.participate.ui.list.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.channel.change.ui.OnItemClickListener;
import com.velreren.youxi.business.project.participate.ui.list.ParticipatePresenter;
import com.velreren.youxi.common.permission.ProjectPermissionChecker;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.UserSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ParticipateAdapter extends LQRAdapterForRecyclerView<AppUser> {
    private Activity context;
    private OnItemClickListener listener;

    /**
     * After construction this holds the caller's list, the same object passed to the base class.
     */
    private List<AppUser> users = new ArrayList<>();

    private ParticipatePresenter presenter;

    /**
     * Read only for its creator uid when choosing the badge.
     */
    private AppProject project;


    public ParticipateAdapter(@NonNull Activity context, @NonNull ParticipatePresenter presenter, @NonNull AppProject project, @NonNull List<AppUser> users, OnItemClickListener listener) {
        super(context, users);

        this.context = context;
        this.users = users;

        this.listener = listener;
        this.presenter = presenter;

        this.project = project;
    }


    @Override
    public int getItemViewType(int position){
        // Every row shares one layout, whose id doubles as the view type.
        return R.layout.item_project_participate_user;
    }


    private void bindUserView(LQRViewHolderForRecyclerView holder, AppUser user, int position){
        try {

            TextView tv = holder.getView(R.id.tv_project_participate_role);
            // Admin is tested first, so a creator who is also a manager shows the admin badge.
            if(isAdmin(user)){
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundResource(R.drawable.bg_light_3dp_gray);
                tv.setText("管理员");
            }else
            if(isCreator(user)){
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundResource(R.drawable.bg_light_3dp_green);
                tv.setText("创建人");
            }else{
                // Hidden rather than left as is, so a recycled row does not keep another user's
                // badge.
                tv.setVisibility(View.GONE);
            }

            TextView tvName = holder.getView(R.id.tv_project_participate_name);
            // chooseRealName picks between the user's real name and nickname.
            tvName.setText(UserSession.getInstance().chooseRealName(user.getRealName(), user.getNickName()));

            TextView tvMobile = holder.getView(R.id.tv_project_participate_mobile);
            tvMobile.setText(user.getPhone());


            CircleImageView civHead = holder.getView(R.id.iv_project_participate_user_img);
            ImageLoaderUtils.displayImageOrFile(user.getHeadImg(), civHead);


        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    private boolean isCreator(AppUser user){
        // The numeric creator id is turned into a string and compared exactly with the uid, so
        // createUid 42 matches uid "42" only.
        return user.getUid().equals(project.getCreateUid()+"");
    }

    private boolean isAdmin(AppUser user){
        if(user == null){
            return false;
        }
        // A new checker is made for each bound row and asked by uid.
        ProjectPermissionChecker checker = new ProjectPermissionChecker();
        return checker.isCurrentProjectManager(user.getUid());
    }

    private void bindExtras(LQRViewHolderForRecyclerView holder, AppUser user, int position){
        RelativeLayout rl = holder.getView(R.id.rl_whole_participate_user);
        if(rl == null){
            return;
        }

        if(user == null) {

        }else{

        }
    }

    /**
     * Appends to the shared list without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void addUsers(List<AppUser> users){
        if(CollectionUtils.isCollectionNotEmpty(users)) {
            this.users.addAll(users);
        }
    }


    @Override
    public void convert(LQRViewHolderForRecyclerView holder, AppUser user, int position) {

        LogUtils2.debug("ParticipateAdapter","position="+position );

        // Null users or holders are skipped, so such a row keeps whatever it showed before.
        if(user == null || holder == null){
            return;
        }

        try {

            getItemViewType(position);

            bindUserView(holder, user, position);
            bindExtras(holder, user, position);


        } catch (Exception e) {
            UiUtils.handleException(e);

        }
    }

    public List<AppUser> getUsers() {
        return users;
    }

    /**
     * removeAll matches by AppUser.equals, unlike the fragment's case-insensitive uid match, and
     * redraws at once.
     */
    public void removeUsers(List<AppUser> users){
        this.users.removeAll(users);
        ParticipateAdapter.this.notifyDataSetChanged();
    }

    public void replaceUsers(List<AppUser> users) {
        // the given list may be this adapter's own list, so copy it before clearing
        List<AppUser> newUsers = new ArrayList<>(users);
        // Clearing is skipped when the list is already empty; afterwards the list holds exactly
        // the given users.
        if(CollectionUtils.isCollectionNotEmpty(this.users)) {
            this.users.clear();
        }
        this.users.addAll(newUsers);
    }
}
