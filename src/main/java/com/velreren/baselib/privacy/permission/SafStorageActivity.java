/*
 * Opens the system document picker (the Storage Access Framework) and reports the outcome through
 * a broadcast. onCreate reads its parameters from the launch intent, then starts
 * ACTION_OPEN_DOCUMENT for a read or ACTION_CREATE_DOCUMENT for a write. onActivityResult either
 * queries the picked document's display name and MIME type, or copies the bytes of a local file
 * into the created document, then finishes. onDestroy sends the success flag, the uri, the read
 * flag and a message, plus the file name and MIME type for reads, only to this app's package. A
 * page recreated by a configuration change neither opens a second picker nor sends a broadcast, so
 * only the page that finishes reports.
 */
package com.velreren.baselib.privacy.permission;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * SAF打开系统弹层
 * 用于选取文件，或者把本地文件写入选定的位置
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SafStorageActivity extends Activity {

    /**
     * The same value links the startActivityForResult calls to the check in onActivityResult;
     * results with any other code are ignored.
     */
    private static int REQUEST_CODE = 1234;//打开系统弹层的请求码
    /* 参数 start */
    public static final String EXTRA_SCENE_TYPE = "scene_type";
    public static final String EXTRA_BIZ_NAME = "biz_name";
    public static final String EXTRA_MODULE_NAME = "module_name";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_MIME_TYPE = "mime_type";
    public static final String EXTRA_SAVED_FILE_TITLE = "saved_file_title";
    public static final String EXTRA_SAVED_FILE_PATH = "saved_file_path";
    /* 参数 end */

    private String sceneType;
    private String bizName;
    private String moduleName;
    private int action;
    private String mimeType;
    private String savedFileTitle;
    private String savedFilePath;

    /* 结果 start */
    private String successMessage = "unkown";
    /**
     * Results of a read always go into successMessage and results of a write into failureMessage,
     * whether they succeeded or not; onDestroy chooses the field by action.
     */
    private String failureMessage = "unkown";
    private boolean success = false;
    private String fileName;
    private String fileMimeType;
    /**
     * The uri is kept even when the read or write that follows it fails, so onDestroy reports it
     * in either case.
     */
    private Uri uri;
    /* 结果 end */
    private final String[] queryColumns = {
            OpenableColumns.DISPLAY_NAME,
            FileColumns.MIME_TYPE,
            MediaStore.MediaColumns._ID,
    };

    /**
     * 判断必要的参数是否都存在
     *
     * @return true，代表参数都具备了
     */
    private boolean hasRequiredParams() {
        if (action == StorageConfig.ACTION_READ) {
            return !TextUtils.isEmpty(mimeType);
        } else {
            return !TextUtils.isEmpty(savedFileTitle) && !TextUtils.isEmpty(savedFilePath) && !TextUtils.isEmpty(mimeType);
        }
    }

    /**
     * 是否为打开操作
     *
     * @return true代表为打开操作
     */
    private boolean isOpenAction() {
        return action == StorageConfig.ACTION_READ;
    }

    /**
     * 记录读操作的结果
     *
     * @param isSuccess    是否成功
     * @param displayName  显示名称
     * @param mimeType     数据类型
     * @param errorMessage 结果提示
     */
    private void setFileResult(boolean isSuccess, String displayName, String mimeType, String errorMessage) {
        this.success = isSuccess;
        this.fileName = displayName;
        this.fileMimeType = mimeType;
        // Failure messages for reads are stored in successMessage as well, because that is the
        // field onDestroy sends for reads.
        this.successMessage = errorMessage;
    }

    /**
     * 记录写操作的结果
     *
     * @param isSuccess    是否成功
     * @param errorMessage 结果提示
     */
    private void setErrorResult(boolean isSuccess, String errorMessage) {
        // Writes keep their message in failureMessage even on success; onDestroy sends that field
        // for writes.
        this.success = isSuccess;
        this.failureMessage = errorMessage;
    }

    /**
     * Opens the document in "w" mode and writes the whole array in one call; the stream is closed
     * before the descriptor that backs it.
     */
    public void writeToUri(Uri uri, byte[] bytes) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "w");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        FileOutputStream fileOutputStream = new FileOutputStream(fileDescriptor);
        fileOutputStream.write(bytes);
        fileOutputStream.close();
        parcelFileDescriptor.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is left unchecked; the outcome is decided by whether data and its uri
        // are present.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                uri = data.getData();
                if (uri != null) {
                    if (isOpenAction()) {
                        try {
                            // Any exception here, including a missing column from
                            // getColumnIndexOrThrow, is caught below and recorded as a failed
                            // read.
                            Cursor cursor = getContentResolver().query(uri, queryColumns, null, null, null, null);
                            cursor.moveToFirst();
                            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(queryColumns[0]));
                            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(queryColumns[1]));
                            setFileResult(true, displayName, mimeType, "onActivityResult, read success");
                            cursor.close();
                        } catch (Exception e) {
                            ExceptionUtils.logException(e);
                            setFileResult(false, null, null, "onActivityResult, read exception:" + e.getMessage());
                        }
                    } else {
                        try {
                            byte[] bytes;
                            // From API 26 the file is read with Files.readAllBytes; older releases
                            // fill a buffer sized by file.length(), which is cast to int.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                bytes = Files.readAllBytes(new File(savedFilePath).toPath());
                            } else {
                                File file = new File(savedFilePath);
                                bytes = new byte[(int) file.length()];
                                FileInputStream fileInputStream = new FileInputStream(file);
                                fileInputStream.read(bytes);
                                fileInputStream.close();
                            }
                            writeToUri(uri, bytes);
                            setErrorResult(true, "onActivityResult, write success");
                        } catch (Exception e) {
                            ExceptionUtils.logException(e);
                            setErrorResult(false, "onActivityResult, write exception:" + e.getMessage());
                        }
                    }
                    // Every branch that handles this request code finishes the page, which leads
                    // to onDestroy and its broadcast.
                    finish();
                } else {
                    if (isOpenAction()) {
                        setFileResult(false, null, null, "onActivityResult, uri is NULL");
                    } else {
                        setErrorResult(false, "onActivityResult, uri is NULL");
                    }
                    finish();
                }
            } else {
                // With no data intent there is no uri, so a read failure is recorded with empty
                // name and type, and a write failure with a message only.
                if (isOpenAction()) {
                    setFileResult(false, null, null, "onActivityResult, data is NULL");
                } else {
                    setErrorResult(false, "onActivityResult, data is NULL");
                }
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_scene_permission);
        // onNewIntent is reused to copy the launch extras into fields; it must run before
        // hasRequiredParams reads them.
        onNewIntent(getIntent());
        if (savedInstanceState != null) {
            // Recreated while the picker is open: its result comes to this page, so none is opened.
            return;
        }
        if (hasRequiredParams()) {
            if (isOpenAction()) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType(mimeType);
                if (StorageConfig.MIME_ALL.equals(mimeType)) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{StorageConfig.MIME_IMAGE, StorageConfig.MIME_VIDEO});
                }
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.setType(mimeType);
                intent.putExtra(Intent.EXTRA_TITLE, savedFileTitle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } else {
            // With missing parameters no picker opens; onDestroy still sends success false,
            // Uri.EMPTY and the default "unkown" message.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change recreates the page while the picker is still open; the result
        // is sent by the page that finishes.
        if (isChangingConfigurations()) {
            return;
        }
        // A success is reported only together with a uri.
        if (success && uri == null) {
            success = false;
        }
        boolean isRead = isOpenAction();
        Intent intent = new Intent("qiyi.receiver.storage.permission.listener");
        //是否成功
        intent.putExtra("key_is_success", success);
        //Uri
        intent.putExtra("key_uri", uri == null ? Uri.EMPTY : uri);
        //是否为读操作
        intent.putExtra("key_is_read", isRead);
        //成功或者失败的结果展示
        intent.putExtra("key_message", isRead ? successMessage : failureMessage);
        if (isRead) {
            //文件名称和mimetype，只在读操作才需要关注
            intent.putExtra("key_file_name", fileName);
            intent.putExtra("key_mime_type", fileMimeType);
        }
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            sceneType = intent.getStringExtra(EXTRA_SCENE_TYPE);
            bizName = intent.getStringExtra(EXTRA_BIZ_NAME);
            moduleName = intent.getStringExtra(EXTRA_MODULE_NAME);
            // When the action extra is missing the page reads; any value other than ACTION_READ is
            // handled as a write.
            action = intent.getIntExtra(EXTRA_ACTION, StorageConfig.ACTION_READ);
            mimeType = intent.getStringExtra(EXTRA_MIME_TYPE);
            savedFileTitle = intent.getStringExtra(EXTRA_SAVED_FILE_TITLE);
            savedFilePath = intent.getStringExtra(EXTRA_SAVED_FILE_PATH);
            // The parameters are logged only in debug builds.
            if (DebugLog.isDebug())
                DebugLog.log("PrivacyPermission", "StorageConfig, action=", action, " mimeType=", mimeType, " savedFileTitle="
                        , savedFileTitle, " savedFilePath=", savedFilePath);
        }
    }
}
