/*
 * Shows a project's invite code, its expiry and a QR code built from it, and lets the user save
 * the QR image, copy the code or share a mini-program card. init reads projectId and projectName
 * from the intent and falls back to the current project. initData asks InviteCodePresenter for the
 * code. displayAfterGotInviteCode fills the text views, stores the code and the share data, and
 * renders the QR bitmap. That bitmap, kept in mBitmap, is what saveQRCode writes once the
 * storage-permission path in initSDCardRight and requestRight allows it.
 */
package com.velreren.youxi.business.features;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.permission.ui.RequestRightsPopupCallback;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.invite.bean.AppletsBean;
import com.velreren.youxi.common.invite.bean.InviteCodeBeanDataBean;
import com.velreren.youxi.common.invite.bean.InviteCodeInfo;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.share.ShareHelper;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DensityUtils;
import com.velreren.youxi.common.utils.PermissionUtils;
import com.velreren.youxi.common.utils.QRCodeUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.permission.helper.RequestRightsPopupHelper;
import com.velreren.youxi.util.DonwloadSaveImg;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@Route(path = "/app/Invite/user")
public class ProjectQRCodeActivity extends BaseActivity<IProjectQCView, InviteCodePresenter> implements IProjectQCView {

    /**
     * Current project from ProjectServiceImpl; initView dereferences it inside a try, so a null
     * project only skips that setup.
     */
    AppProject mAppProject;
    @BindView(R.id.tb_invite_people)
    CommonTitleBar mTb;

    @BindView(R.id.iv_qrcode_project_icon)
    ImageView mIvProjectIcon;
    @BindView(R.id.iv_qrcode_project_qrcode)
    ImageView mIvQrcode;
    @BindView(R.id.tv_qrcode_project_name)
    TextView mTvProjectName;
    private String mProjectId;
    private String mProjectName;
    /**
     * Last rendered QR bitmap, null until an invite code has arrived; saveQRCode passes it on as
     * is.
     */
    private Bitmap mBitmap;
    /**
     * Set only from the server response; while empty, no QR code is drawn and the copy button does
     * nothing.
     */
    private String mInviteCode;

    @BindView(R.id.tv_invite_code)
    TextView mTvInviteCode;
    @BindView(R.id.tv_qrcode_valid_duration)
    TextView mTvValidDuration;

    /**
     * Share card data from the same response; the share button does nothing while this is null.
     */
    private AppletsBean mAppletsBean;

    /**
     * QR side length in dp, converted by DensityUtils.dpToPx before the bitmap is built.
     */
    private final int QR_WIDTH = 265;

    @Override
    protected InviteCodePresenter createPresenter() {
        return new InviteCodePresenter(this);
    }

    private void displayQrCode() {
        String url = String.format("iqiyi://youxi/project/%s/apply?projectName=%s&userId=%s&jobId=%s&jobName=%s", mProjectId, mProjectName, LoginManager.getUserId(), mAppProject.getJobId(), mAppProject.getJobName());
        int iconSize = DensityUtils.dpToPx(AppManager.getInstance().getContext(), QR_WIDTH);
        mBitmap = QRCodeUtils.createQRCode(url, iconSize, iconSize);
        mIvQrcode.setImageBitmap(mBitmap);

    }

    private void displayQrCodeNew() {
        // Without a code no bitmap is built, so mBitmap keeps whatever it held before.
        if (CommonUtils.isNullOrEmpty(mInviteCode)) {
            return;
        }
        // The link carries only the invite code, and the bitmap is square.
        String url = String.format("iqiyi://youxi/project/apply?inviteCode=%s", mInviteCode);
        int iconSize = DensityUtils.dpToPx(AppManager.getInstance().getContext(), QR_WIDTH);
        mBitmap = QRCodeUtils.createQRCode(url, iconSize, iconSize);

        mIvQrcode.setImageBitmap(mBitmap);

    }

    private void initSDCardRight() {
        boolean needCheckRight = true;
        // needCheckRight ends up true exactly when the write-storage permission is missing.
        if (needCheckRight && !PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            needCheckRight = true;
        } else {
            needCheckRight = false;
        }

        if (!needCheckRight) {
            saveQRCode();
        } else {
            RequestRightsPopupHelper.showRequestRightsPopup(new RequestRightsPopupCallback() {
                @Override
                public void onRightPopupCallback(int rightsStatus) {
                    // Only status 1 leads on to the runtime permission request; any other status
                    // abandons the save.
                    switch (rightsStatus) {
                        case 1:
                            ProjectQRCodeActivity.this.requestRight();
                            break;
                        default:
                            break;
                    }
                }
            }, R.string.save_alblum_storage_tips, R.drawable.icon_storeage);
        }
    }

    private void requestRight() {
        // The save runs only from onGranted; a denial ends the flow without a message.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(list -> saveQRCode())
                .onDenied(list -> {

                })
                .start();
    }

    private void saveQRCode() {
        try {
            String storagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + Environment.DIRECTORY_DCIM + File.separator;
            mIvQrcode.setDrawingCacheEnabled(true);
            mIvQrcode.buildDrawingCache();
            mIvQrcode.getDrawingCache();
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String time = sdf.format(date);
            final boolean saveSuccess =   DonwloadSaveImg.saveBitmap(this,mBitmap);
            if (saveSuccess) {
                ToastUtils.showMessageWithState(BaseApp.getContext(), "保存图片到相册", true);
            } else {
                ToastUtils.showMessageWithState(BaseApp.getContext(), "保存图片失败", false);
            }
        } catch (Exception e) {
            // Any exception during saving goes to UiUtils.handleException instead of propagating
            // to the click handler.
            UiUtils.handleException(e);
        }

    }

    @Override
    public void displayAfterGotInviteCode(final InviteCodeBeanDataBean data) {
        // A null response leaves every view and field unchanged.
        if (null != data) {
            // 邀请码
            InviteCodeInfo inviteCodeInfo = data.getInviteCodeInfo();
            mAppletsBean = data.getApplets();
            if (null != inviteCodeInfo) {
                mInviteCode = inviteCodeInfo.getInviteCode();
                mTvInviteCode.setText(mInviteCode);
                String validDurationString = ResourceUtils.getStringValue(this, R.string.invite_code_valid_duration);
                // An empty formatted time leaves the duration view's text untouched; otherwise it
                // fills the placeholder in the resource string.
                String inviteEndTime = mPresenter.formatEffectTime(inviteCodeInfo.getEffectEnd());
                if (!CommonUtils.isNullOrEmpty(inviteEndTime)) {
                    validDurationString = String.format(validDurationString, inviteEndTime);
                    mTvValidDuration.setText(validDurationString);
                }
                // 二维码
                displayQrCodeNew();
            }
        }
    }

    @Override
    public void init() {
        super.init();

        Intent intent = getIntent();
        mProjectId = intent.getStringExtra("projectId");
        mProjectName = intent.getStringExtra("projectName");

        mAppProject = ProjectServiceImpl.getInstance().getCurrentProject();
        // A projectId from the intent wins; the current project supplies both id and name only
        // when the intent had no id.
        if (mProjectId == null && null != mAppProject) {
            mProjectId = CommonUtils.positiveLongToString(mAppProject.getId());
            mProjectName = mAppProject.getName();
        }
    }

    @Override
    public void initData() {
        // mProjectId can still be null here if neither the intent nor the current project supplied
        // one; it is passed on unchanged.
        mPresenter.loadInviteCode(mProjectId);
    }

    @Override
    public void initListener() {
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {

            @Override
            public void onClicked(View v, int action, String extra) {
                switch (action) {
                    case CommonTitleBar.ACTION_LEFT_TEXT:
                    // The left text and the left button both act as back.
                    case CommonTitleBar.ACTION_LEFT_BUTTON: {
                        ProjectQRCodeActivity.this.onBackPressed();
                    }
                    break;
                }
            }
        });

    }

    @Override
    public void initView() {

        try {
            // If this throws, the logo and title below are also skipped. The name shown comes from
            // the project, while the title uses mProjectName, which may come from the intent.
            mTvProjectName.setText(mAppProject.getName());
            ImageLoaderUtils.displayImageOrFile(mAppProject.getLogo(), mIvProjectIcon);
            mTb.setCenterText(mProjectName);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @OnClick({R.id.rl_qrcode_save_album, R.id.rl_qrcode_copy, R.id.rl_qrcode_share_to_weixin})
    protected void onClick(View v) {
        // Drops rapid repeat clicks, on top of the debouncing listener the binding installs.
        if (isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.rl_qrcode_save_album: {
                this.initSDCardRight();

            }
            break;
            case R.id.rl_qrcode_copy: {
                // Copies only after a code has loaded.
                if (!CommonUtils.isNullOrEmpty(mInviteCode))
                    CommonUtils.copyToClipboardWithToast(mInviteCode, this, R.string.copyed);
            }
            break;
            case R.id.rl_qrcode_share_to_weixin:
                if (null != mAppletsBean) {
                    ShareHelper.getInstance().shareMiniApp(this, mAppletsBean.getTitle(), mAppletsBean.getDesc(), mAppletsBean.getUrl(), mAppletsBean.getCoverImg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAppletsBean = null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_qrcode;
    }
}
