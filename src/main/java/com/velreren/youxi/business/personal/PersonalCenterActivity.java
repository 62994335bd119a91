/*
 * Shows the logged-in user's avatar, real name, account id, masked phone number and
 * push-notification state, and turns row clicks into navigation or presenter calls. View fields
 * are filled from the layout by id through ButterKnife bindings. Changing the avatar runs through
 * a storage-permission check, an explanatory popup, the runtime request and the presenter's
 * picture popup; the picked-image result is then cropped into the file field and the crop result
 * uploads that file. The activity subscribes to EventBus in init and unsubscribes in onDestroy,
 * refreshing the real name on each EmptyValueHolder event.
 */
package com.velreren.youxi.business.personal;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.BackgroundTask;
import com.velreren.youxi.R;
import com.velreren.youxi.business.about.AboutActivity;
import com.velreren.youxi.common.permission.ui.RequestRightsPopupCallback;
import com.velreren.youxi.business.personal.realname.ModifyRealNameActivity;
import com.velreren.youxi.business.personal.safe.SafeCenterActivity;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.business.push.PushSettings;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.privacy.PrivacyPolicyNavigator;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.BitmapUtils;
import com.velreren.baselib.utils.ExceptionUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.ImagePickUtils;
import com.velreren.youxi.common.utils.PermissionUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.UserSession;
import com.velreren.youxi.holder.EmptyValueHolder;
import com.velreren.youxi.common.permission.helper.RequestRightsPopupHelper;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心Activity，用于显示个人信息及部分设置
 */
@Route(path = "/app/personal")
public class PersonalCenterActivity extends BaseActivity<IPersonalCenterView, PersonalCenterPresenter> implements IPersonalCenterView {

    /**
     * 消息通知&接单范围行
     */
    @BindView(R.id.rl_notification_right)
    RelativeLayout mRlNotification;

    /**
     * 信息共享行
     */
    @BindView(R.id.rl_info_share_list)
    RelativeLayout mRlInfoShareList;

    /**
     * 消息通知&接单范围，值文本
     */
    @BindView(R.id.tv_notification_right_value)
    TextView mNoficationValue;

    /**
     * 标题栏根布局
     */
    @BindView(R.id.tb_personal_center)
    CommonTitleBar mTbPersonalCenter;

    /**
     * 个人头像
     */
    @BindView(R.id.iv_person_header_pic)
    ImageView mIvHeader;

    /**
     * 真实姓名-值
     */
    @BindView(R.id.tv_person_realname_value)
    TextView mRealName;

    /**
     * 账号-值
     */
    @BindView(R.id.tv_perosn_uid_value)
    TextView mUidValue;

    /**
     * 手机号-值
     */
    @BindView(R.id.tv_person_mobile_value)
    TextView mMobile;

    /**
     * 关于应用行
     */
    @BindView(R.id.rl_about_app)
    RelativeLayout mAbout;

    /**
     * 意见反馈行
     */
    @BindView(R.id.rl_feedback)
    RelativeLayout mFeedback;

    /**
     * 退出登录
     */
    @BindView(R.id.rl_personal_exit)
    RelativeLayout mExit;

    @BindView(R.id.rl_alblum_right)
    RelativeLayout mRlAlblumRights;

    @BindView(R.id.rl_camera_permission)
    RelativeLayout mRlCameraRights;

    AppProject mAppProject;

    @BindView(R.id.rl_person_header_pic)
    RelativeLayout mRlPersonHeadPic;

    @BindView(R.id.rl_person_realname)
    RelativeLayout mRlRealName;

    @BindView(R.id.rl_safe_center)
    RelativeLayout mRlSafeCenter;

    private Uri mUriPath;
    /**
     * Replaces the middle four characters in getDisplayMobile.
     */
    private final String MID_STAR = "****";
    /**
     * Filled from ProfessionManager in initData and passed to displayProfessionPopup on uid-row
     * clicks.
     */
    private List<ProfessionGroupDTO> mProfessions = new ArrayList<>();
    /**
     * Cancelled in onDestroy when set.
     */
    public BackgroundTask task;


    /**
     * Carries the cropped image from the pick result to the later crop result, where it is turned
     * into a Uri and uploaded.
     */
    File file;

    /**
     * Single click handler for every row registered in initListener, dispatching on the clicked
     * view's id; ids without a case do nothing.
     */
    private void btnClick(View view) {
        switch (view.getId()) {
            case R.id.rl_person_uid:
                displayProfessionPopup(mProfessions);
                break;
            case R.id.iv_person_header_pic:
                initAlbumRights();
                break;
            case R.id.rl_person_realname:
                jumpToActivity(ModifyRealNameActivity.class);
                break;
            case R.id.rl_safe_center:
                jumpToActivity(SafeCenterActivity.class);
                break;
            case R.id.rl_info_share_list:
                PrivacyPolicyNavigator.openWebView("http://static.company.example/html/infoShareLst.html", this);
                break;
            case R.id.rl_about_app:
                jumpToActivity(AboutActivity.class);
                break;
            case R.id.rl_notification_right:
                PushSettings.openPushSettings(this);
                break;
            case R.id.rl_personal_exit:
                // Logging out starts with the presenter's default-token check; what follows is
                // left to the presenter.
                mPresenter.verifyDefaultToken();
                break;
            case R.id.rl_feedback:
                jumpFeedback();
                break;
            // Both permission rows lead to the same presenter call, which opens the app settings.
            case R.id.rl_alblum_right:
            case R.id.rl_camera_permission:
                mPresenter.openAppSettings(this);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the push setting on each call so the text follows changes made in system settings;
     * onResume calls it.
     */
    private void displayIsEnablePush() {
        String desc;
        if (PushSettings.isPushEnabled(this)) {
            desc = ResourceUtils.getStringValue(this, R.string.notification_open);
        } else {
            desc = ResourceUtils.getStringValue(this, R.string.notification_unopen);
        }
        mNoficationValue.setText(desc);
    }

    @Override
    public void init() {
        // Paired with the unregister in onDestroy; without this registration onUpdateRealNameEvent
        // is never delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        displayUserInfo();
        mProfessions = ProfessionManager.getInstance().getProfessions();
        mAppProject = ProjectServiceImpl.getInstance().getCurrentProject();
    }

    @Override
    public void initListener() {
        mRlNotification.setOnClickListener(this::btnClick);
        mAbout.setOnClickListener(this::btnClick);
        mExit.setOnClickListener(this::btnClick);
        mRlAlblumRights.setOnClickListener(this::btnClick);
        mFeedback.setOnClickListener(this::btnClick);
        mRlCameraRights.setOnClickListener(this::btnClick);
        mIvHeader.setOnClickListener(this::btnClick);
        mRlPersonHeadPic.setOnClickListener(this::btnClick);
        mRlRealName.setOnClickListener(this::btnClick);
        TitleBarUtils.initTitleBar(mTbPersonalCenter, this);
        mRlSafeCenter.setOnClickListener(this::btnClick);
        mRlInfoShareList.setOnClickListener(this::btnClick);
    }

    @Override
    public void initView() {

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_personal_center;
    }

    /**
     * 显示职称层级
     */
    private void displayProfessionPopup(List<ProfessionGroupDTO> professions) {
        // Opens the department detail keyed by the current project's job id, looked up at click
        // time rather than taken from mAppProject.
        ProfessionManager.getInstance().openDepartmentDetail(this,ProjectServiceImpl.getInstance().getCurrentProjectJobId());
    }

    /**
     * 显示用户信息
     */
    private void displayUserInfo() {
        User user = LoginManager.getLoginedUser();
        // With no logged-in user the views keep their layout contents.
        if (null == user) {
            return;
        }
        // A blank head-image value leaves the current avatar; the phone is masked only when
        // present, and the name comes from the key-value store through displayUserName rather than
        // from the User object.
        if (!StringUtils.isBlank(user.getHeadImage())) {
            ImageLoaderUtils.displayImageOrFile(user.getHeadImage(), mIvHeader);
        }
        displayUserName();
        if (user.getPhone() != null) {
            mMobile.setText(getDisplayMobile(user.getPhone()));
        }
        mUidValue.setText(user.getUserId());
    }

    private void displayUserName(){
        String name = UserSession.getInstance().getRealNameFromKv();
        mRealName.setText(name);
    }

    /**
     * 获取用于展示的手机号，将手机号的中间的若干个数字显示为*
     * @param mobile 手机号
     * @return 将mobile的中间部分变成*后的字符串，比如传入的mobile为13xxxxx1234，则返回值形态为13x****1234
     */
    private String getDisplayMobile(@NonNull String mobile) {
        StringBuffer sb = new StringBuffer();
        int len = mobile.length();
        // Numbers shorter than 11 characters show as an empty string rather than unmasked.
        if (len < 11) {
            return sb.toString();
        }

        // 最前面的几个数字
        int firstLen = (len - 4) / 2;
        // firstLen is half the length outside the last four: for 12345678901 (11 long) firstLen is
        // (11-4)/2 = 3, giving 123 + **** + substring(7, 11) = 8901, so 123****8901. For 12
        // characters firstLen is 4, and again exactly four middle characters are starred.
        sb.append(mobile.substring(0, firstLen));

        // 中间的星号
        sb.append(MID_STAR);

        // 最后的几个数字
        sb.append(mobile.substring(4 + firstLen, len));
        return sb.toString();
    }

    private void initAlbumRights() {
        // With storage write permission already granted the presenter's picture popup opens at
        // once; otherwise an explanatory popup comes first.
        if (PermissionUtils.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            mPresenter.showHeadPicPopup();
        } else {
            RequestRightsPopupHelper.showRequestRightsPopup(new RequestRightsPopupCallback() {
                @Override
                public void onRightPopupCallback(int statusCode) {
                    // Only code 1 (allow) leads to the runtime request; code 2 closes the prompt
                    // without asking.
                    if (1 == statusCode) {
                        // 点击允许，重新申请权限
                        requestSDCardRight();
                    }
                }
            }, R.string.right_storage_for_modify_head_img_tips, R.drawable.icon_storeage);
        }
    }

    private void requestSDCardRight() {

        // A denial is ignored, so the avatar flow stops there; the picture popup opens only from
        // onGranted.
        AndPermission.with(this).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE").onGranted(data -> {
            mPresenter.showHeadPicPopup();
        }).onDenied(data -> {
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent ends handling for every request code, the crop result included, so no
        // upload happens then.
        if (data == null) {
            return;
        }

        // The outer try catches failures in cropping or Uri conversion, and the inner one catches
        // upload failures after mUriPath is already set; both go to ExceptionUtils.
        try {
        // 相册获取
        if (requestCode == ImagePickUtils.REQUEST_CODE_PICK_IMAGE) {
            // In this class, only this branch assigns the file field, and REQUEST_CODE_CROP uploads
            // whatever that field holds.
            file = BitmapUtils.cropImage(data.getData(), BitmapUtils.generateImageName(), PersonalCenterActivity.this);
        } else if (requestCode == BitmapUtils.REQUEST_CODE_CROP) { // 拍照获取
            mUriPath = BitmapUtils.fileToUri(file);
            try {
                mPresenter.uploadHeadImage(file);
            } catch (Exception e) {
                ExceptionUtils.handleException(e);
            }
        }
        } catch (Exception e) {
            ExceptionUtils.handleException(e);
        }
    }

    @Override
    protected PersonalCenterPresenter createPresenter() {
        return new PersonalCenterPresenter(this);
    }

    @Override
    protected void onDestroy() {
        if (null != task) {
            task.cancel();
        }
        super.onDestroy();
        if (null != mPresenter) {
            mPresenter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 每次获取屏幕焦点时，都重新获取一次消息通知设置
        displayIsEnablePush();
    }

    @Override
    public ImageView getUserImageView() {
        return mIvHeader;
    }

    /**
     * Returns the account-value text view, the same one displayUserInfo fills with the user id.
     */
    @Override
    public TextView getProfessionValue() {
        return mUidValue;
    }

    /**
     * 点击“意见反馈”跳转到意见反馈界面
     */
    public void jumpFeedback() {
        // Navigates by ARouter path, so the feedback screen needs no class reference here.
        ARouter.getInstance().build("/feedback/Feedback").navigation();
    }

    /**
     * Delivered on the main thread, so the text view can be updated directly; the holder's content
     * is not read, and any non-null event refreshes the name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRealNameEvent(EmptyValueHolder holder) {
        if (holder != null) {
            displayUserName();
        }
    }
}
