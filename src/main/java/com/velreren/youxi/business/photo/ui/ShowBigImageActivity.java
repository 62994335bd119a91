/*
 * Full-screen image viewer that reads an image path or URL from the "url" intent extra, shows it
 * in a zoomable PhotoView through Glide, and lets the user save it to the album. A save goes
 * savePhoto, then checkPermission: with write-storage permission it snapshots the PhotoView's
 * drawing cache and hands the bitmap to DonwloadSaveImg. Without it, an explanation popup is shown
 * first, then the runtime request. A separate download path fetches a URL into a public Downloads
 * folder under a hashed name and triggers a media scan, while the presenter shows a progress
 * dialog.
 */
package com.velreren.youxi.business.photo.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.util.ChatCommonUtils;
import com.velreren.youxi.common.permission.ui.RequestRightsPopupCallback;
import com.velreren.youxi.business.photo.view.IShowBigImageView;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.FileUtils2;
import com.velreren.youxi.common.utils.HashUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.PermissionUtils;
import com.velreren.youxi.common.utils.ScreenUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.permission.helper.RequestRightsPopupHelper;
import com.velreren.youxi.module.photo.presenter.ShowBigImagePresenter;
import com.velreren.youxi.util.DonwloadSaveImg;

import java.io.File;

import me.goldze.mvvmhabit.http.DownLoadManager;
import me.goldze.mvvmhabit.http.download.ProgressCallBack;

import okhttp3.ResponseBody;

/**
 * 查看大图
 */
public class ShowBigImageActivity extends BaseActivity<IShowBigImageView, ShowBigImagePresenter> implements IShowBigImageView {
    @BindView(R.id.pv)
    PhotoView mPv;
    @BindView(R.id.pb)
    ProgressBar mPb;
    @BindView(R.id.ivSaveAlbum)
    ImageView ivSaveAlbum;
    /**
     * Set once in init(); an empty value makes initView() close the activity.
     */
    private String mUrl;

    /**
     * Snapshot of the PhotoView, built on the first save and reused by later saves.
     */
    Bitmap drawingCache;
    public static int REQUEST_CODE = 200;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_show_big_image;
    }

    @Override
    public void init() {
        // Only source of the image; null when the extra is absent.
        this.mUrl = getIntent().getStringExtra("url");
    }

    @Override
    public void initListener() {
        ivSaveAlbum.setOnClickListener(v -> {
            savePhoto();
        });
    }

    @Override
    public void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without a URL there is nothing to show, and returning here keeps Glide from parsing a
        // null or empty string.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        mPv.enable();
        // Runs before the remote load below, which sizes its request with AppConfig.screenWidth
        // and screenHeight.
        ScreenUtils.initScreenSize(this);
        boolean uploadImageSuc = ChatCommonUtils.isUploadImageSuc(mUrl);
        String urlHead = "file://" + mUrl;
        if (uploadImageSuc) {
            urlHead = mUrl;
        }
        if (uploadImageSuc) {
            // Remote images are requested at screen size through override(); local files load at
            // their own size. Both are fitted into the view and fall back to the default chat
            // image on error.
            Glide.with(this).load(Uri.parse(urlHead)).skipMemoryCache(false).override(AppConfig.screenWidth, AppConfig.screenHeight).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    error(R.drawable.bg_chat_default_img).fitCenter().into(mPv);
        } else {
            Glide.with(this).load(Uri.parse(urlHead)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.bg_chat_default_img).fitCenter().into(mPv);
        }


    }

    /**
     * Saving works on the displayed bitmap rather than on mUrl, so checkPermission() does the
     * actual work.
     */
    private void savePhoto() {
        checkPermission();
        if (CommonUtils.isNullOrEmpty(mUrl)) {
            AppUtils2.showShortToast(AppUtils2.getString(R.string.save_fail));
        }
    }

    /**
     * The file name is the hash of the URL plus .png, so the same URL always maps to the same
     * file. If that file already exists, it is only rescanned and shown as saved, with no
     * download.
     */
    private void downloadPic(String url) {
        if (CommonUtils.isNullOrEmpty(url)) {
            return;
        }
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator;
        String fileDirPath = path + "PaiXiBao" + File.separator + "Chat" + File.separator;
        String newFileName = new HashUtils().hash(url) + ".png";
        File fileDir = new File(fileDirPath);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        File saveFile = new File(fileDirPath, newFileName);
        if (FileUtils2.isFileExists(fileDirPath + newFileName)) {
            notifyAlbumRefresh(saveFile);
        } else {
            mPresenter.showProgressDialog();
            doStartDownload(fileDirPath, newFileName, url, saveFile);
        }
    }

    private void doStartDownload(String fileDirPath, String newFileName, String url, File saveFile) {
        // The callback is given the directory and file name to write to; on success it hides the
        // progress dialog and scans saveFile.
        DownLoadManager.getInstance().load(url, new ProgressCallBack<ResponseBody>(fileDirPath, newFileName) {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                // Exceptions from hiding the dialog or from the media scan go to
                // UiUtils.handleException instead of escaping the callback.
                try {
                    mPresenter.dismissProgressDialog();
                    notifyAlbumRefresh(saveFile);
                } catch (Exception e) {
                    UiUtils.handleException(e);
                }

            }

            @Override
            public void progress(long progress, long total) {
            }
        });
    }

    /**
     * Asks ImageLoaderUtils to scan the file into the media store, then shows a success toast; a
     * null file does nothing.
     */
    private void notifyAlbumRefresh(File file) {
        if(file != null){
            ImageLoaderUtils.scanMediaFile( file,this );
            ToastUtils.showMessageWithState( this,AppUtils2.getString(R.string.save_success),true );
        }
    }

    private void promptFail() {
        String message = AppUtils2.getString(R.string.save_fail);
        if (message != null) {
            ToastUtils.showMessageWithState(this, message, false);
        }
    }

    private void checkPermission() {
        if (PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            newDownOrSavePhoto();
        } else {
            // Only state 1 from the explanation popup goes on to the system permission request;
            // any other state ends the save silently.
            RequestRightsPopupHelper.showRequestRightsPopup(new RequestRightsPopupCallback() {
                @Override
                public void onRightPopupCallback(int state) {
                    if (1 == state) {  //弹框并申请权限
                        requestWriteSdcard();
                    }
                }
            }, R.string.right_storage_for_save_image_to_album_tips, R.drawable.icon_storeage);
        }
    }

    /**
     * The drawing cache is built only once, and it captures what the PhotoView currently renders,
     * including any zoom or pan, not the original file.
     */
    private void newDownOrSavePhoto() {
        if (drawingCache == null) {
            mPv.setDrawingCacheEnabled(true);
            mPv.buildDrawingCache();
            drawingCache = mPv.getDrawingCache();
        }
        boolean save = DonwloadSaveImg.saveBitmap(this, drawingCache);
        AppUtils2.showShortToast(AppUtils2.getString(save ? R.string.save_success : R.string.save_fail));
    }

    private void requestWriteSdcard() {
        // On grant the save continues in newDownOrSavePhoto; on denial a failure tip is shown and
        // nothing is saved.
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(list -> newDownOrSavePhoto())
                .onDenied(list -> ToastUtils.showResourceTipWithState(this, R.string.get_right_camera_fail, false))
                .start();
    }

    private void promptResult(final int state) {
        // State 1 maps to the success message and any other value to the failure message.
        AppUtils2.showShortToast(AppUtils2.getString(state == 1 ? R.string.save_success : R.string.save_fail));
    }

    @Override
    protected ShowBigImagePresenter createPresenter() {
        return new ShowBigImagePresenter(this);
    }


}
