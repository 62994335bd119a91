/*
 * Hosts a chat session as a two-page pager, with the chat main fragment at position 0 and the
 * export fragment at position 1. Most EventBus events received here are filtered, often against
 * the group id taken from the launching intent, and then forwarded to the main fragment. Taking a
 * photo runs through a permission check, then doOpenCamera records a target file path or URI in
 * fields, and onActivityResult reads them back to compress and send the picture. Finishing runs
 * doFinish, which syncs the read index, saves the draft, posts an update event and clears the
 * unread count.
 */
package com.velreren.youxi.business.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.app.YouXiApplication;
import com.velreren.youxi.business.chat.model.ChatMessageDao;
import com.velreren.youxi.business.chat.model.draft.ChatDraftModel;
import com.velreren.youxi.business.chat.ui.fragments.ChatExportFragment;
import com.velreren.youxi.business.chat.ui.fragments.ChatMainFragment;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.business.log.tag.MessageTag;
import com.velreren.youxi.common.permission.ui.RequestRightsPopupCallback;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.business.message.MsgIndexManager;
import com.velreren.youxi.common.business.message.service.OfflineMsgModel;
import com.velreren.youxi.common.db.bean.NewTbChatDraftBean;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.ui.adapter.FragmentListPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.BitmapUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.FileUtils2;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.PermissionUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.date.DateHelper;
import com.velreren.youxi.holder.AddressHolder;
import com.velreren.youxi.holder.CodeHolder;
import com.velreren.youxi.holder.DateHolder;
import com.velreren.youxi.holder.DescHolder;
import com.velreren.youxi.holder.GroupIdHolder;
import com.velreren.youxi.holder.ItemNameHolder;
import com.velreren.youxi.holder.LabelHolder;
import com.velreren.youxi.holder.LanguageHolder;
import com.velreren.youxi.holder.NameHolder;
import com.velreren.youxi.holder.TagListHolder;
import com.velreren.youxi.holder.TagSelectionHolder;
import com.velreren.youxi.holder.TitleHolder;
import com.velreren.youxi.holder.UserHolder;
import com.velreren.youxi.common.permission.helper.RequestRightsPopupHelper;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both pingback annotations tag this screen with the same rpage value, one for page views and one
 * for staying time.
 */
@PageViewPingBack(rpage = "edit")
@StayingTimePingBack(rpage = "edit")
public class SessionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    // 拍照请求标识
    public static final int REQUEST_TAKE_PHOTO = 1001;

    /**
     * Assigned by SessionActivity_ViewBinding from R.id.vpContent and reset to null when that
     * binding is unbound.
     */
    @BindView(R.id.vpContent)
    CustomViewPager mVpContent;

    /**
     * Target of nearly every event handler; onDestroy sets it to null, which is why the handlers
     * check it before use.
     */
    ChatMainFragment mChatMainFragment;
    /**
     * Only used by doFinish, to clear selected messages when the pager is on position 1.
     */
    ChatExportFragment chatExportFragment;

    // <uid, name>
    public Map<String, String> mUidNameMap = new HashMap<>();

    /**
     * List order is pager order: index 0 is the main fragment and index 1 the export fragment.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>(3);

    /**
     * Holds the last position passed to swith; onPageSelected leaves it unchanged, so doFinish
     * sees the page chosen through swith.
     */
    private int currentItem;

    /**
     * Compared case-insensitively with group ids carried by events; if the extra is absent it
     * stays null, equalsIgnoreCase(null) is false, and the group-filtered handlers return early.
     */
    private String mGroupId;

    /**
     * Set in onRestart and cleared in onResume, so the presenter reset runs only when the activity
     * comes back from being stopped, not on its first resume.
     */
    private boolean mIsRestart = false;

    /**
     * Absolute path of the capture file; only set on the pre-Q branch of doOpenCamera and only
     * read below API N.
     */
    private String mCameraImagePath;
    /**
     * Overwritten on each camera launch, with null if no URI could be made; from API N it is the
     * source of the captured file's path.
     */
    private Uri mCameraUri; // used when start system camera
    /**
     * True for SDK levels above P, that is Android 10 and later, where the capture target is a
     * MediaStore entry instead of an app file.
     */
    private boolean isAndroidQ;

    @Override
    protected BasePresenter createPresenter() {
        // No activity presenter; pictures are sent through the main fragment's presenter.
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_session;
    }

    @Override
    protected boolean isToolbarCanBack() {
        return false;
    }

    @Override
    public void init() {
        // Registration here pairs with the unregister in onDestroy; the @Subscribe methods receive
        // events only in between.
        EventBus.getDefault().register(this);
        // 获取传递过来的参数
        if (getIntent() != null) {
            mGroupId = getIntent().getStringExtra("groupId");
        }
    }

    @Override
    public void initListener() {
        mVpContent.setOnPageChangeListener(this);
    }

    @Override
    public void initView() {
        isAndroidQ = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P;
        // A limit of 2 keeps both pages alive while either one is shown.
        mVpContent.setOffscreenPageLimit(2);
        mChatMainFragment = new ChatMainFragment();
        chatExportFragment = new ChatExportFragment();

        mFragmentList.add(mChatMainFragment);
        mFragmentList.add(chatExportFragment);

        mVpContent.setAdapter(new FragmentListPagerAdapter<>(getSupportFragmentManager(), mFragmentList));
        // Starts on the chat page and sets currentItem to 0.
        swith(0);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        setCloseImmAfterClickNonEdittext(false);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Cleanup runs after super.finish(); any exception from it goes to
            // UiUtils.handleException instead of leaving finish().
            doFinish();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mIsRestart = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsRestart) {
            delayDisplayUnreadMsgCount();
            mIsRestart = false;
        }
    }

    private void delayDisplayUnreadMsgCount() {
        // Resets the main fragment's presenter after a 20 ms delay instead of inside onResume
        // itself.
        AppUtils2.postDelayed(() -> mChatMainFragment.resetPresenter(), 20);
    }

    /**
     * 处理从相机回来的文件
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Marks the app as foreground again after returning from the camera app.
        YouXiApplication.getInstance().setIsForground(true);
        // Only the photo request is handled here; other request codes go to the superclass only.
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                displayAndUploadFile();
            } else {
                Toast.makeText(SessionActivity.this, "取消", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void displayAndUploadFile() {

        try {

            String cameraFilePath;

            // From API N the file path is resolved from mCameraUri; on Android 10 and later
            // mCameraImagePath is never set, so this branch is the only source there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraFilePath = FileUtils2.getFilePathFromUri(this, mCameraUri);
            } else {
                cameraFilePath = mCameraImagePath;
            }

            // Original size, measured before compression so the debug log can compare it with the
            // compressed file.
            long srcFileLen = FileUtils2.getFileSize(cameraFilePath);

            // compress
            if (!CommonUtils.isNullOrEmpty(cameraFilePath)) {

                // Compresses with quality 60 and returns the path of the compressed file, which is
                // what gets sent.
                String dstFilePath = BitmapUtils.compressImageToFile(cameraFilePath, 60);

                LogUtils2.debug("SessionActivity", "src file len=" + srcFileLen);
                LogUtils2.debug("SessionActivity", "compress src file len=" + FileUtils2.getFileSize(dstFilePath));

                // Sends the compressed picture through the main fragment's presenter.
                mChatMainFragment.getPresenter().sendPicture(dstFilePath);
            }


        }catch (Exception ex) {
            // Any failure while resolving, compressing or sending is reported through
            // UiUtils.handleException.
            UiUtils.handleException(ex);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFuncTagEvent(TagListHolder event) {
        if (event == null || mChatMainFragment == null) {
            return;
        }

        List<String> selectedTags = event.getSelectedTags();
        // The same selection is applied to the quick function tags and kept as pending tags on the
        // fragment.
        mChatMainFragment.applyQuickFuncTags(selectedTags);
        mChatMainFragment.setPendingTags(selectedTags);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTagEvent(TagSelectionHolder event) {
        if (event == null || mChatMainFragment == null) {
            return;
        }

        List<String> selectedTags = event.getSelectedTags();
        // A null selection is ignored; an empty list is still passed on.
        if (selectedTags != null) {
            mChatMainFragment.onTagsSelected(selectedTags);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLogNameEvent(GroupIdHolder event) {
        if (event == null || mChatMainFragment == null || event.value == null) {
            return;
        }

        // Only events for this session's group change the title; event.value is treated as a
        // String.
        if (!((String) event.value).equalsIgnoreCase(mGroupId)) {
            return;
        }

        // The title is looked up from the group id; setTitle is called with false.
        String groupName = LogGroupUtil.getGroupName(event.value);
        mChatMainFragment.setTitle(groupName, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateQuickPeopleEvent(LanguageHolder event) {
        if (event == null || mChatMainFragment == null) {
            return;
        }
        // Rebuilds the quick tags; the event's content is not read.
        mChatMainFragment.initQuickTags();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGroupEvent(TitleHolder event) {
        // Ignores events whose value is null or names a different group, then sets the join flag
        // and refreshes.
        if (mChatMainFragment == null || event.value == null || !((String) event.value).equalsIgnoreCase
                (mGroupId)) {
            return;
        }

        mChatMainFragment.setJoinFlagAndRefresh(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLogUseDateEvent(DateHolder event) {
        if (event == null || event.getValue() == null) {
            return;
        }

        // The date value is handled as its string form; empty strings are dropped before the
        // check.
        String startDate = event.getValue().toString();
        if (CommonUtils.isNullOrEmpty(startDate) || mChatMainFragment == null) {
            return;
        }

        // The start flag is whatever DateHelper.isNotAfterToday returns for that string.
        boolean isStartFlag = DateHelper.isNotAfterToday(startDate);

        mChatMainFragment.setStartFlagAndRefresh(isStartFlag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLogPeopleEvent(ItemNameHolder event) {
        if (event == null || event.value == null || mChatMainFragment == null) {
            return;
        }

        // Passes the event value as the new group title.
        mChatMainFragment.updateGroupTitle((String) event.value);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadLogEvent(AddressHolder event) {
        if (mChatMainFragment == null) {
            return;
        }
        // Sets the join flag and refreshes; the event's content is not read.
        mChatMainFragment.setJoinFlagAndRefresh(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneRemoveLogEvent(NameHolder event) {
        if (event == null) {
            return;
        }
        // The event value is used as a group id; null or empty ids are not forwarded.
        String groupId = event.value;
        if (mChatMainFragment != null && !CommonUtils.isNullOrEmpty(groupId)) {
            mChatMainFragment.onGroupChanged(groupId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddSegmentEvent(CodeHolder event) {
        if (event == null) {
            return;
        }

        String code = event.value;

        if (mChatMainFragment != null && !CommonUtils.isNullOrEmpty(code)) {
            // Non-empty codes are handed to the fragment to send as a segment.
            mChatMainFragment.sendSegment(code);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCueEvent(UserHolder event) {
        if (event == null) {
            return;
        }

        String uid = event.getUid();
        String name = event.getName();

        // hasEmptyValue drops the event when either uid or name is empty.
        if (mChatMainFragment != null && !CommonUtils.hasEmptyValue(uid, name)) {
            // Each uid is inserted only once; nothing in this class removes entries, so a second
            // event for the same uid does nothing.
            if (!mUidNameMap.containsKey(uid)) {
                mUidNameMap.put(uid, name);

                // For a name Ann the inserted text is "cueAnn " with a trailing space, after which
                // the input is opened.
                final String cue = String.format("cue%s ", name);
                mChatMainFragment.insertCue(cue);
                mChatMainFragment.openInput();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Fields are cleared before unregistering, so handlers still running see null and return.
        mChatMainFragment = null;
        chatExportFragment = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        com.wuhenzhizao.titlebar.utils.KeyboardConflictCompat.assistWindow(getWindow());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackgroundToForegroundEvent(DescHolder event) {
        if (event == null) {
            return;
        }

        if (mChatMainFragment == null) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForegroundToBackgroundEvent(LabelHolder event) {
        if (event == null) {
            return;
        }

        // Saves the current input as a draft whenever the app moves to the background.
        saveDraft();
    }

    // 同步当前会话的已读位置
    private void dealReadIndex() {
        ChatMessageDao db = ChatMessageDao.getInstance();
        String charId = mGroupId;
        // Highest stored message index for this session's group.
        long index = db.getMaxIndex(charId);

        // A non-positive index, as for a group with no stored messages, skips the sync.
        if (index > 0) {
            OfflineMsgModel.getInstance().syncReadIndex(charId, index);
        }
    }

    private void saveDraft() {
        if (mChatMainFragment == null) {
            return;
        }

        // The whole input text becomes the draft, even when empty.
        String content = mChatMainFragment.getEtContent().getText().toString();
        NewTbChatDraftBean draftBean = new NewTbChatDraftBean();
        // The scene id comes from the fragment's group id, not from mGroupId.
        draftBean.setSceneId(mChatMainFragment.getmGroupId());
        draftBean.setDraft(content);

        new ChatDraftModel().saveDraft(draftBean);
    }

    /**
     * Moves the pager without animation and records the position in currentItem.
     */
    public void swith(int position) {
        currentItem = position;
        mVpContent.setCurrentItem(position, false);
    }

    /**
     * The order matters. When the export page is showing, finishing first clears the selection and
     * returns to page 0. Then the keyboard is closed, and the read index, draft, log notice and
     * unread count are handled in that order.
     */
    private void doFinish() {
        if (currentItem == 1) {
            if (chatExportFragment != null) {
                chatExportFragment.clearSelectedMessages();
            }
            swith(0);
        }

        if (mChatMainFragment != null) {
            mChatMainFragment.closeInputMethod();
        }

        dealReadIndex();

        saveDraft();

        sendUpdateLogMsgEvent();

        // clear unread
        if (mChatMainFragment != null) {
            MsgIndexManager.getInstance().clearUnread(mChatMainFragment.getmGroupId());
        }

        // If the activity below this one is also a SessionActivity it is finished on a later
        // main-loop pass, so stacked sessions close together.
        Activity previousActivity = AppManager.getInstance().getPreviousActivity();
        if (previousActivity != null && previousActivity instanceof SessionActivity) {
            AppUtils2.postDelayed(previousActivity::finish, 0);
        }
    }

    private void sendUpdateLogMsgEvent() {
        // 通知日志界面更新未读数
        MessageTag updateLogTag = new MessageTag(mGroupId);
        EventBus.getDefault().post(updateLogTag);
    }


    public void takePhoto() {
        openCamera();
    }

    private void openCamera() {
        // With camera permission already held the camera opens at once; otherwise a rationale
        // popup is shown first.
        if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
            doOpenCamera();
        } else {
            RequestRightsPopupHelper.showRequestRightsPopup(new RequestRightsPopupCallback() {
                @Override
                public void onRightPopupCallback(int clickValue) {
                    // Only a click value of 1 goes on to the system permission request; other
                    // values end the flow.
                    if (1 == clickValue) {
                        requestCameraRight();
                    }
                }
            }, R.string.right_take_photo_camera_tips, R.drawable.icon_camera);
        }
    }

    private void requestCameraRight() {
        // Runtime camera request: granted opens the camera, denied shows a failure tip.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(strings -> doOpenCamera())
                .onDenied(
                        strings -> ToastUtils.showResourceTipWithState(this, R.string.get_right_camera_fail, false))
                .start();
    }

    private void doOpenCamera() {
        // 打开相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Returns silently when no installed app can handle the capture intent.
        if (intent.resolveActivity(getPackageManager()) == null) return;

        Uri photoUri = null;

        // Android 10 and later get a MediaStore entry; older versions get a file in the app's
        // external pictures directory.
        if (isAndroidQ) {
            // 适配android 10
            photoUri = createImageUri();
        } else {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                // If file creation throws, photoFile stays null and the camera is not launched.
                e.printStackTrace();
            }
            if (photoFile != null) {
                mCameraImagePath = photoFile.getAbsolutePath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority is the package name plus ".takephoto.fileprovider" and must
                    // match a provider the app declares.
                    photoUri = FileProvider.getUriForFile(this, getPackageName() + ".takephoto.fileprovider", photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }
            }
        }

        mCameraUri = photoUri;

        // Without a URI no capture is started, so onActivityResult is never reached for this
        // request.
        if (photoUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Grants the camera app write access to the target URI from API N onward.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }
    }


    /**
     * 创建照片文件
     *
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // Names the file from the current time to the second with pattern yyyyMMdd_HHmmss and no
        // extension.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File image = new File(dir, timeStamp);
        // Returns null when storage for the file is not mounted, which stops doOpenCamera from
        // launching the camera.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(image))) {
            return null;
        }

        return image;
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     */
    private Uri createImageUri() {
        Uri uri;
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // Inserts an empty row; the returned content URI is where the camera writes, and a
            // null result means no capture is started.
            uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            uri = this.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
        return uri;
    }
}
