/*
 * Lists export records from the presenter. On tap it opens a record's HTML export in
 * WebViewActivity, and first downloads it into an app-specific Downloads/PaiXiBao/Export folder
 * when no complete local copy exists. displayExportList indexes records in map by id, and each row
 * holds that id in a text view, so taps and context-menu actions look the record up through it. A
 * local file is named by hashing the displayed name plus the creation time and adding .html, and
 * mDownloadingTask stops a second tap from starting a parallel download of the same name. Opening
 * a file or finishing its download passes the id to the presenter's removeExport, and onResume and
 * deletes reload the list.
 */
package com.velreren.youxi.business.export;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.permission.ui.RequestRightsPopupCallback;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.business.export.bean.ExportDataBean;
import com.velreren.youxi.common.business.export.bean.ExportFile;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.HashUtils;
import com.velreren.youxi.common.utils.PermissionUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.permission.helper.RequestRightsPopupHelper;
import com.velreren.youxi.ui.activity.WebViewActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.yanzhenjie.permission.Action;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.goldze.mvvmhabit.http.DownLoadManager;
import me.goldze.mvvmhabit.http.download.ProgressCallBack;

import okhttp3.ResponseBody;

@PageViewPingBack(rpage = "export")
@StayingTimePingBack(rpage = "export")
@Route(path = "/app/Export/log")
public class ExportLogActivity extends BaseActivity<IExportLogView, ExportLogPresenter> implements IExportLogView {

    @BindView(R.id.tb_log_export)
    CommonTitleBar mTbLogExport;

    private boolean mIsFirst = true;

    @BindView(R.id.lv_export_data)
    ListView listView;

    private ExportListAdapter mAdapter;

    //文件目录
    private String mExportFilePath;

    /**
     * tag - id
     * value - ExportFile
     */
    private Map<String, ExportFile> map = new LinkedHashMap<>();

    /**
     * Keys are local file names. An entry stays until its download fails or onDestroy clears the
     * map, and while present it blocks another download of that name.
     */
    private Map<String/*Filename*/, Boolean> mDownloadingTask = new ConcurrentHashMap<>();

    /**
     * Index of the first visible row from the last onScroll; displayExportList restores it
     * together with scrolledY when it rebuilds the adapter.
     */
    private int listPos;

    /**
     * Top offset of the first visible row when scrolling last went idle, zero or negative when
     * that row is partly scrolled off; used as the offset for setSelectionFromTop.
     */
    private int scrolledY;

    public static int REQUEST_CODE = 200;

    /**
     * Reads the id, name and download URL from the tapped row's text views. A blank URL shows a
     * wait toast, and an id missing from map does nothing. Otherwise it builds the WebViewActivity
     * intent and either opens a complete local file or hands off to startDownload.
     */
    private void clickItem(@NonNull View view) {

        TextView tvExportId = (TextView) view.findViewById(R.id.export_id);
        TextView exportname = (TextView) view.findViewById(R.id.exportname);
        TextView exportUrl = (TextView) view.findViewById(R.id.export_url);

        //url为空
        if (StringUtils.isBlank(exportUrl.getText().toString())) {
            ToastUtils.showMessageWithState(BaseApp.getContext(), "服务器正在生产导出文件，请稍等...", false);
            return;
        }
        ExportFile exportFile = map.get(tvExportId.getText().toString());
        if (exportFile == null) {
            return;
        }
        // Joining the creation time to the name means two exports with the same title hash to
        // different local files.
        String name = exportname.getText().toString() + "_" + exportFile.getCreateTime();//文件名
        String fileName = new HashUtils().hash(name) + ".html";
        File file = new File(mExportFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        String htmlLocation = exportFile.getHtmlLocation();
        // getLongValue gives 0 when size is absent, and then any existing local file passes the
        // length check below.
        JSONObject object = (JSONObject) JSON.parse(htmlLocation);
        long size = object.getLongValue("size");

        File localFile = new File(mExportFilePath, fileName);
        Intent intent = new Intent(mPresenter.mContext, WebViewActivity.class);
        intent.putExtra("url", "file:///" + mExportFilePath + fileName);
        intent.putExtra("title", exportname.getText().toString());
        String fileLocationStr = exportFile.getFileLocation();
        JSONObject fileLocationObj = (JSONObject) JSON.parse(fileLocationStr);
        String fileUrl = fileLocationObj.getString("url");
        // originalUrl comes from fileLocation, not from the row's export URL that gets downloaded.
        intent.putExtra("originalUrl", fileUrl);
        String exportId = CommonUtils.intToString(exportFile.getId());
        intent.putExtra("exportId", exportId);
        // A file at least size bytes long counts as complete. For example, with size 5120 a file
        // of 5120 bytes opens at once, while one of 3000 bytes goes to the download branch.
        if (localFile.exists() && (localFile.length() >= size)) {
            //文件存在 && 大小一致
            updateRead(exportId);
            startActivity(intent);
        } else {
            // A short file is deleted only when no download of that name is running, so the
            // partial file of a running download is left alone.
            if (localFile.exists() && mDownloadingTask.get(fileName) == null) {
                //文件存在 且没有在下载中
                localFile.delete();
            }
            //开始下载
            startDownload(fileName, exportUrl.getText().toString(), exportId, intent, localFile);
        }
    }

    /**
     * Starts the DownLoadManager load of url, with mExportFilePath and fileName given to the
     * ProgressCallBack as the target folder and file name.
     */
    private void doStartDownload(final String fileName, final String url, final String exportId, final Intent intent, File file) {
        DownLoadManager.getInstance().load(url, new ProgressCallBack<ResponseBody>(mExportFilePath, fileName) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                //下载成功
                runOnUiThread(() -> updateRead(exportId));
                //启动WebViewActivity
                try {
                    // The download can finish after the user has left this page, so the viewer
                    // opens only while this activity is on top.
                    if (AppManager.getInstance().getTopActivity() instanceof ExportLogActivity) {
                        startActivity(intent);
                    }
                } catch (Exception exception) {
                    // A failure to start the viewer goes to UiUtils.handleException instead of
                    // escaping the callback.
                    UiUtils.handleException(exception);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                //下载失败
                Map<String, Boolean> tasks = mDownloadingTask;
                // onDestroy sets the field to null, so the local copy is checked first; removing
                // the name lets a later tap retry.
                if (tasks != null) {
                    tasks.remove(fileName);
                }
                ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), "文件下载失败！", false);
            }

            @Override
            public void progress(long progress, long total) {
                //progress下载进度
                //total总字节数
            }
        });
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE through AndPermission and runs clickItem on the same row
     * view once it is granted; a denial only shows a toast.
     */
    private void newRequestRight(@NonNull View view) {
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        clickItem(view);
                    }
                })
                .onGranted(data -> {
                    clickItem(view);
                })
                .onDenied(data -> {
                    ToastUtils.showMessageWithState(ExportLogActivity.this, "获取写存储卡权限失败", false);
                })
                .start();
    }

    private void request() {
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        requestPermissions(permissions, 1);
    }

    /**
     * Only the first request per file name starts a download. Later requests get a wait message
     * until that download fails or onDestroy clears the map.
     */
    private void startDownload(final String fileName, final String url, final String exportId, final Intent intent, File file) {
        // The name is marked before the download starts, so a quick second tap goes to the else
        // branch.
        if (mDownloadingTask.get(fileName) == null) {
            mDownloadingTask.put(fileName, true);
            doStartDownload(fileName, url, exportId, intent, file);
        } else {
            ToastUtils.showMessageWithState(BaseApp.getContext(), "正在下载，请稍等查看...", false);
        }
    }

    /**
     * Ignores null or empty ids; otherwise the id goes to the presenter's removeExport each time a
     * file is opened or downloaded.
     */
    final void updateRead(final String exportId) {
        if (CommonUtils.isNullOrEmpty(exportId)) {
            return;
        }
        mPresenter.removeExport(exportId);
    }

    @Override
    protected ExportLogPresenter createPresenter() {
        return new ExportLogPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_log_export;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        mExportFilePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator
                + "PaiXiBao" + File.separator + "Export" + File.separator;
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTbLogExport, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //请求权限
                if (!PermissionUtils.hasPermissions(ExportLogActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    RequestRightsPopupCallback callback = new RequestRightsPopupCallback() {
                        @Override
                        public void onRightPopupCallback(int clickValue) {
                            if (1 == clickValue) {
                                newRequestRight(view);
                            }
                        }
                    };
                    RequestRightsPopupHelper.showRequestRightsPopup(callback, R.string.right_storage_for_export_file_tips, R.drawable.icon_storeage);
                } else {
                    clickItem(view);
                }
            }
        });
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Item ids 0 and 1 are matched in onContextItemSelected: 0 copies the file URL and
                // 1 deletes the record.
                menu.add(0, 0, 0, "复制URL");
                menu.add(0, 1, 0, "删除");
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastScrollState = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The offset is saved only when scrolling goes idle, so it matches where the list
                // came to rest.
                if (scrollState == SCROLL_STATE_IDLE) {

                    //ScrollY即所要的距离
                    ViewGroup vg = (ViewGroup) listView.getChildAt(0);
                    if (vg != null) {
                        scrolledY = vg.getTop();
                        System.out.println("scrollY = " + " " + scrolledY);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Updated on every scroll callback, so it pairs with the scrolledY saved at the
                // next idle.
                listPos = firstVisibleItem;
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The long-pressed row's id text is both the key into map and the argument for a delete.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        //id为列表中隐藏的id
        TextView tvExportId = (TextView) info.targetView.findViewById(R.id.export_id);
        //根据该id到map中找到相应的对象
        String tag = tvExportId.getText().toString();
        ExportFile exportFile = map.get(tag);
        String fileLocation = exportFile.getFileLocation();
        JSONObject fileLocationObject = JSON.parseObject(fileLocation);
        switch (item.getItemId()) {
            case 0:
                // A missing fileLocation or a blank url means the file is still being prepared, so
                // a wait toast is shown instead of copying.
                if (null != fileLocationObject && !StringUtils.isBlank(fileLocationObject.getString("url"))) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(fileLocationObject.getString("url"));
                    ToastUtils.showMessageWithState(BaseApp.getContext(), "复制URL完成", true);
                } else {
                    ToastUtils.showMessageWithState(BaseApp.getContext(), "处理中..请稍等", false);
                }

                break;
            case 1:
                // callBackDeleteExport reloads the list once it is called.
                mPresenter.deleteExport(tag);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void displayExportList(final ExportDataBean exportList, boolean refreshFlash) {
        // Adds each record with a positive id to map under its id string, and entries from earlier
        // loads stay in map. Records with an id of 0 or less are still listed, but tapping them
        // does nothing. Each call builds a new adapter and restores the saved row and offset; a
        // null bean empties the list.
        if (null != exportList) {
            List<ExportFile> exports = exportList.getExports();
            for (ExportFile file : exports) {
                if (file != null && file.getId() > 0) {
                    map.put(String.valueOf(file.getId()), file);
                }
            }

            mAdapter = new ExportListAdapter(this.mPresenter.mContext, R.layout.item_log_export, exports);
            listView.setAdapter(mAdapter);
            listView.setSelectionFromTop(listPos, scrolledY);
        } else {
            listView.setAdapter(null);
        }
    }

    @Override
    public void callBackDeleteExport() {
        // After a delete the whole list is fetched again.
        mPresenter.refreshExports();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the activity resumes, including on return from WebViewActivity.
        mPresenter.refreshExports();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mDownloadingTask) {
            mDownloadingTask.clear();
        }
        // With the field null, onError skips its removal for any download that finishes after the
        // activity is gone.
        mDownloadingTask = null;
    }

}
