/*
 * Shows a project's logo and lets allowed users replace it with a gallery image. initView works
 * out the project id, loads the current logo and shows the replace button only to the creator, to
 * a project manager, or to anyone when no creator is recorded. Tapping the button checks storage
 * permission before picking. onActivityResult crops the picked image, and when the crop result
 * arrives it passes the cropped file to ProjectLegoPresenter for upload. The presenter reports
 * back through callBackLego, which swaps the progress bar back to the refreshed image.
 */
package com.velreren.youxi.business.projectedit.lego;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.R;
import com.velreren.youxi.common.permission.ui.RequestRightsPopupCallback;
import com.velreren.youxi.business.projectuser.service.ProjectRoleServiceImpl;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.BitmapUtils;
import com.velreren.youxi.common.utils.ImagePickUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.PermissionUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.permission.helper.RequestRightsPopupHelper;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileNotFoundException;

@Route(path = "/app/Project/img/modify")
public class ProjectLegoActivity extends BaseActivity<IProjectLegoView, ProjectLegoPresenter> implements
        IProjectLegoView {

    @BindView(R.id.buttonLocal)
    TextView buttonLocal;
    @BindView(R.id.tb_project_logo)
    CommonTitleBar mTb;
    /**
     * ARouter fills this in init, and 0 means no id arrived, which triggers the intent fallback in
     * initView.
     */
    @Autowired(name = "projectId")
    Long projectId = 0L;
    @BindView(R.id.imageView)
    ImageView headImage;
    @BindView(R.id.ConstraintLayout)
    ConstraintLayout constraintLayout;
    @BindView(R.id.line_dividing)
    View line;
    private Bitmap bitmap;
    /**
     * The request-code 100 branch sets this crop output file and the 101 branch reads it, so the
     * two results must arrive in that order on the same activity instance.
     */
    private File file;
    private Uri mUriPath;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private final String TAG = ProjectLegoActivity.class.getSimpleName();

    @Override
    protected ProjectLegoPresenter createPresenter() {
        return new ProjectLegoPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_project_lego;
    }

    /**
     * Opens the gallery at once when write-storage access is already held; otherwise it first
     * shows an explanation popup.
     */
    private void openAlblum() {
        if (PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ImagePickUtils.pickImageFromGallery(this);
        } else {
            RequestRightsPopupHelper.showRequestRightsPopup(new RequestRightsPopupCallback() {
                @Override
                public void onRightPopupCallback(int clickValue) {
                    // Only a click value of 1 goes on to the system permission request.
                    if (1 == clickValue) {
                        requestWriteSdcardRight();
                    }
                }
            }, R.string.right_storage_for_modify_project_logo_tips, R.drawable.icon_storeage);
        }
    }

    private void requestWriteSdcardRight() {
        AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(
                permissions -> {
                }).onDenied(permissions -> {
        }).start();
    }

    /**
     * The presenter calls this after the server accepts the new logo. The image is reloaded only
     * when the project has a non-empty logo, then the spinner shown during upload is hidden and
     * the image shown again.
     */
    @Override
    public void callBackLego(AppProject appProject) {
        try {
            if (!StringUtils.isEmptyObject(appProject.getLogo())) {
                ImageLoaderUtils.displayImageOrFile(appProject.getLogo(), headImage);
            }
            progressBar.setVisibility(View.GONE);
            headImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }

    }

    @Override
    public void init() {
        super.init();
        // Fills projectId from the launch intent extras through ARouter.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
        buttonLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlblum();
            }
        });

    }

    @Override
    public void initView() {
        try {
            Intent intent = getIntent();
            // A value of 0 or less means injection gave nothing usable, so the extra is read
            // directly, and a missing extra still leaves 0.
            if(this.projectId <= 0){
                this.projectId = intent.getLongExtra("projectId", 0L);
            }
            // A null result from ProjectServiceImpl skips showing the logo.
            AppProject project = ProjectServiceImpl.getInstance().findProjectById(projectId);
            if(null != project){
                ImageLoaderUtils.displayImageOrFile(project.getLogo(), headImage);
            }
            AppProject appProject = ProjectServiceImpl.getInstance().findProjectById(projectId);
            // Editing is allowed when no creator id is set, when the creator id as text equals the
            // logged-in user id, or when the user manages this project. For example, a createUid
            // of 42 matches only a login id of "42".
            if(appProject.getCreateUid() == null || String.valueOf(appProject.getCreateUid()).equals(LoginManager.getUserId()) || ProjectRoleServiceImpl.getInstance().isManager(String.valueOf(projectId))){
                line.setVisibility(View.VISIBLE);
                buttonLocal.setVisibility(View.VISIBLE);
            }else{
                line.setVisibility(View.GONE);
                buttonLocal.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When data is null, both result codes are ignored.
        if (data != null) {
            try {
                // Request code 100 carries the picked image Uri, which is cropped into a newly
                // named file kept in the file field.
                if (requestCode == 100) {
                    Uri mActivityUri = data.getData();
                    String path = BitmapUtils.generateImageName();
                    //裁剪图片
                    file = BitmapUtils.cropImage(mActivityUri, path, this);
                }else if (requestCode == 101){
                    //获取剪裁后的图片数据
                    bitmap = data.getParcelableExtra("data");
                    // The file from the 100 branch is turned into a Uri and decoded, and a
                    // FileNotFoundException here stops the upload from starting.
                    mUriPath = BitmapUtils.fileToUri(file);
                    try {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mUriPath));
                        // The upload starts first, then the spinner replaces the image until
                        // callBackLego reverses the swap.
                        mPresenter.uploadLogo(file,projectId);
                        progressBar.setVisibility(View.VISIBLE);
                        headImage.setVisibility(View.GONE);
                    } catch (FileNotFoundException e) {
                        UiUtils.handleException(e);
                    }
                }
            }catch (Exception e){
                UiUtils.handleException(e);
            }
        }
    }
}
