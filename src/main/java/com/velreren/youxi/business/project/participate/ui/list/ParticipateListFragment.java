/*
 * Shows the users taking part in a project as a RecyclerView list. initParams resolves the project
 * and registers on EventBus, initViews builds the adapter over this fragment's own users list, and
 * initData asks ParticipatePresenter to load, whose result comes back through showUsers. The
 * fragment and its adapter hold one and the same list object, so each change to users is made
 * through that list and followed by notifyDataSetChanged. Refresh and removal events on EventBus
 * trigger a full reload, and the fragment unregisters in onDestroy.
 */
package com.velreren.youxi.business.project.participate.ui.list;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.channel.change.ui.OnItemClickListener;
import com.velreren.youxi.business.project.participate.ui.list.adapter.ParticipateAdapter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.holder.ProjectKeyHolder;
import com.velreren.youxi.holder.RemovedUsersHolder;
import com.velreren.youxi.util.LayoutManagerUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 项目参与人
 */

public class ParticipateListFragment extends BaseFragment<IParticipateListView , ParticipatePresenter >
        implements IParticipateListView {

    @BindView(R.id.rv_project_participate_user)
    RecyclerView mRv;
    @BindView(R.id.ll_participant_list_above_gap)
    LinearLayout mLlParticipantListAboveGap;

    private ParticipateAdapter adapter;

    /**
     * Handed to the adapter in initViews, which keeps this same object, so clearing or filling it
     * here changes what the list shows.
     */
    private List<AppUser> users = new ArrayList<>();

    /**
     * Either set through setProject or taken from the current project in initParams; its id is
     * read there, so it must be non-null by then.
     */
    private AppProject project;

    /**
     * When null or empty, the presenter sends projectId alone.
     */
    private String jobId;

    /**
     * String form of the project id, built in initParams and sent as projectId on each load.
     */
    private String projectIdHash;

    public static ParticipateListFragment newInstance() {
        return new ParticipateListFragment();
    }


    @Override
    public void onDetachView() {

    }

    private void loadUsers(boolean refresh){
        mPresenter.loadParticipants(projectIdHash, jobId, refresh);
    }

    /**
     * The shared list is cleared first, so a null or empty result empties the screen and hides the
     * gap above it, while a non-empty one fills the list and shows the gap.
     */
    private void showUserList(List<AppUser> newUsers) {
        users.clear();

        if(CollectionUtils.isCollectionNotEmpty(newUsers)) {
            mLlParticipantListAboveGap.setVisibility(View.VISIBLE);
            users.addAll(newUsers);
            // The adapter holds the same list, so this clears it and refills it from newUsers,
            // ending with the same contents as the addAll above.
            adapter.replaceUsers(newUsers);
        }else {
            mLlParticipantListAboveGap.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }


    @Override
    public void initParams() {
        // A project given by setProject wins over the current one.
        if(project == null) {
            project = ProjectServiceImpl.getInstance().getCurrentProject();
        }
        projectIdHash = CommonUtils.positiveLongToString(project.getId());
        // Paired with the unregister in onDestroy, so events stop reaching a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews(View view) {



        LayoutManagerUtils.setLayoutManager(getActivity(), mRv);


        // Built once and reused if the views are created again, so it keeps pointing at the same
        // users list.
        if(adapter == null) {

            // project is passed in for the creator badge; item clicks do nothing.
            adapter = new ParticipateAdapter(getActivity(), mPresenter, project,  users, new OnItemClickListener(){

                @Override
                public void onItemClick(int position, Object bean) {

                }
            });
        }
        mRv.setAdapter(adapter);

    }


    @Override
    public void initData() {

        loadUsers(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_participant_list;
    }

    @Override
    protected ParticipatePresenter createPresenter() {
        // The host activity must be a BaseActivity for this cast to succeed.
        return new ParticipatePresenter((BaseActivity) getActivity());
    }


    public AppProject getProject() {
        return project;
    }

    public String getJobId() {
        return jobId;
    }


    public AppProject getCurrentProject() {
        return project;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    /**
     * Any refresh event reloads the list; the holder's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void onRefreshProjectUserListEvent(ProjectKeyHolder holder){

        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void onRemoveProjectUsersEvent(RemovedUsersHolder holder){
        // Reloads only when the event carries at least one removed user; a null holder or empty
        // list is ignored.
        if(holder != null && CollectionUtils.isCollectionNotEmpty(holder.getRemovedUsers())){
            reloadData();
        }
    }
    public void setProject(AppProject project) {
        this.project = project;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public void reloadData() {

        this.loadUsers(true);

    }

    /**
     * Removes locally without a server call: each given user with a uid drops every entry whose
     * uid matches ignoring case, so removing uid "AB" also drops "ab". Returns at once when either
     * list is empty or null.
     */
    @Override
    public void removeUsers(List<AppUser> users) {
        if(CollectionUtils.isCollectionEmpty(this.users) || CollectionUtils.isCollectionEmpty(users)){
            return;
        }

        for(AppUser u : users){
            if(u != null && u.getUid() != null) {

                Iterator<AppUser> iterator = this.users.iterator();
                while(iterator.hasNext()){
                    AppUser tmp = iterator.next();
                    if(tmp != null && u.getUid().equalsIgnoreCase(tmp.getUid())){
                        iterator.remove();
                    }
                }
            }
        }

        // The shared list is passed to itself here; replaceUsers copies it before clearing, so the
        // contents survive.
        adapter.replaceUsers(this.users);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showUsers(List<AppUser> users) {
        showUserList(users);
    }
}
