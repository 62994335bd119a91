/*
 * Home screen fragment for the photographer project. initData loads the project logo, binds the
 * project name and department, and asks the presenter for share data. That data comes back through
 * onGotShareData and is kept in shareData. Clicks on four views all reach btnClick: two are passed
 * to the presenter (drawer and add menu), and two are handled here (share the stored data, or save
 * the usage image to DCIM once storage permission is held). RegionHolder events delivered on the
 * main thread refresh the region.
 */
package com.velreren.youxi.business.photographer.main.fragment;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.permission.ui.RequestRightsPopupCallback;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseMainFragment;
import com.velreren.youxi.common.invite.bean.AppletsBean;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.share.ShareHelper;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageUtil;
import com.velreren.youxi.common.utils.PermissionUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.holder.RegionHolder;
import com.velreren.youxi.common.permission.helper.RequestRightsPopupHelper;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 摄影摄像项目的首页
 */
@PageViewPingBack(rpage = "pc")
@StayingTimePingBack(rpage = "pc")
public class PhotographerFragment extends BaseMainFragment<IPhotographerFragmentView, PhotographerPresenter> implements IPhotographerFragmentView {

    /**
     * Optional binding: it stays null when the layout has no such view, and that null is then
     * passed to bindLogo.
     */
    @BindView(R.id.iv_project_icon)
    @Nullable
    CircleImageView ivProjectIcon;

    @BindView(R.id.tvProjectName)
    TextView mTvProjectName;

    @BindView(R.id.tv_photographer_usage)
    TextView mTvUsageTips;

    @BindView(R.id.iv_dit_main_add_menu)
    ImageView mIvDitAdd;

    @BindView(R.id.rl_dit_main_add)
    RelativeLayout mRlDitMainAdd;

    @BindView(R.id.tb_photographer_main)
    CommonTitleBar mTb;

    @BindView(R.id.rl_photographer_share_to_weixin)
    RelativeLayout mRlWeiXin;

    @BindView(R.id.rl_photographer_save_to_album)
    RelativeLayout mRlSaveToAlbum;

    @BindView(R.id.iv_photographer_usage)
    ImageView mIvPhotographerUsage;

    @BindView(R.id.tvMyDepartment)
    TextView mTvMyDepartment;

    /**
     * Set only by onGotShareData. While it is still null, the share click does nothing.
     */
    private AppletsBean shareData;

    @Override
    protected void bindLogo(CircleImageView logoView) {
        // Stores the icon view, possibly null, into the inherited mLogoView field.
        mLogoView = logoView;
    }

    @Override
    protected PhotographerPresenter createPresenter() {
        // The host activity must be a BaseActivity; any other host makes this cast throw
        // ClassCastException.
        return new PhotographerPresenter((BaseActivity) getActivity());
    }

    @Override
    public void onViewCreated(View rootView) {
        bindLogo(ivProjectIcon);
    }

    @Override
    public void initData() {
        // The share data is not returned here; it is delivered later through the onGotShareData
        // callback.
        loadProjectLogo();
        bindProjectInfo(mTvProjectName,mTvMyDepartment);
        mPresenter.loadShareData();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGotShareData(AppletsBean appletsBean) {
        shareData = appletsBean;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDitFgEvent(RegionHolder event) {
        // The null guard skips a null event instead of dereferencing its value.
        if (event != null) {
            CommonUtils.refreshRegion(event.value);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onReleaseResources() {
        super.onReleaseResources();
    }

    @Override
    public void refreshUI() {
        // Only the logo is reloaded; the name and department text are left as they were.
        loadProjectLogo();

    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onHidden() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photographer_main;
    }

    @OnClick({R.id.rl_photographer_share_to_weixin, R.id.rl_photographer_save_to_album, R.id.rl_dit_main_add, R.id.rl_tb_left})
    void btnClick(View view) {
        // Only four ids are bound to this handler, and each gets its own branch; any other id
        // falls through with no action.
        int id = view.getId();
        if (id == R.id.rl_tb_left) {
            // The presenter's releaseShareData opens the project's left drawer.
            mPresenter.releaseShareData();
        }else  if (id == R.id.rl_dit_main_add) {
            // The layout is passed as the anchor the add-menu popup attaches to.
            mPresenter.showAddMenu(mRlDitMainAdd);
        }else  if (id == R.id.rl_photographer_share_to_weixin) {
            //微信分享
            if (shareData != null)
                ShareHelper.getInstance().shareMiniApp(getActivity(),
                        shareData.getTitle(),
                        shareData.getDesc(),
                        shareData.getUrl(),
                        shareData.getCoverImg()
                );
        }else  if (id == R.id.rl_photographer_save_to_album) {
            checkStoragePermissionAndSave();
        }
    }

    private void checkStoragePermissionAndSave(){
        // If the permission is already held, the image is saved at once; otherwise an explanation
        // popup is shown first.
        if (PermissionUtils.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveImageToAlbum();
        }else {
            RequestRightsPopupHelper.showRequestRightsPopup(new RequestRightsPopupCallback() {
                @Override
                public void onRightPopupCallback(int clickValue) {
                    // Only click value 1 leads to the system permission request; any other value
                    // closes the popup without asking.
                    if( 1 == clickValue){
                        requestStoragePermission();
                    }
                }
            }, R.string.save_alblum_storage_tips, R.drawable.icon_storeage);
        }
    }

    /**
     * 申请权限
     */
    private void requestStoragePermission() {
        // Both the granted and the denied callbacks are empty, so the image is not saved in this
        // flow; a later tap saves it once the permission is held.
        AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(permissions -> {
                    // 申请写入手机存储卡成功
                }).onDenied(permissions -> {

                }).start();
    }

    /**
     * 保存图片到相册
     */
    private void saveImageToAlbum() {
        //图片存储路径
        try {
            // External storage root, then DCIM, then a trailing separator, so the file lands
            // directly in the DCIM folder.
            String storePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;
            // Enabling and building the drawing cache lets getDrawingCache return a bitmap of what
            // the ImageView is currently showing.
            mIvPhotographerUsage.setDrawingCacheEnabled(true);
            mIvPhotographerUsage.buildDrawingCache();
            Bitmap imgBitmap = mIvPhotographerUsage.getDrawingCache();
            Date d = new Date();
            // The file name is built as projectName_ followed by 8 date digits, _, 6 time digits
            // and .png, so saves made in different seconds get different names.
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String curTime = sf.format(d);
            // mProject is inherited from the base fragment, and its name is the file-name prefix.
            ImageUtil.saveBitmap(imgBitmap, storePath, mProject.getName() + "_" + curTime.replace(" ", "") + ".png");
            // The success toast runs only if saveBitmap returned without throwing.
            ToastUtils.showMessageWithState(BaseApp.getContext(), "保存图片到相册", true);
        } catch (Exception exception) {
            // Any exception from the path, cache or write step skips the toast and goes to
            // UiUtils.handleException.
            UiUtils.handleException(exception);
        }
    }

    public void setUsageTips(@NonNull String strTips){
        // The caller must pass a non-null string, which replaces the usage text.
        mTvUsageTips.setText(strTips);
    }

    public void showProjectInfo() {
        // Lets other code re-bind the project name and department without running all of initData.
        bindProjectInfo(mTvProjectName,mTvMyDepartment);
    }
}
