/*
 * Finds log files per module directory, keeps a capped number of the oldest, and uploads them one
 * at a time through FileUploadHelper. The newest kept file goes first. Each callback may delete
 * the uploaded file, then starts the upload at the next lower index, so the chain moves on only
 * after the previous callback runs. The module's listener fires once the index drops below zero.
 * Public upload methods do nothing until setConfig supplies an enabled config, and the params map
 * built from it is shared by every upload.
 */
package com.velreren.xlog.upload;

import android.text.format.DateFormat;

import com.velreren.xlog.QyXlogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Log日志上传类
 */
public class QYXLogUploader {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile QYXLogUploader instance;
    /**
     * Cap on files per module per call; a request for 25 becomes 10.
     */
    private static final int MAX_UPLOAD_COUNT = 10;
    private UploadConfig config;
    /**
     * Single map for all uploads: each file overwrites its ctime and mname entries before being
     * handed to FileUploadHelper.
     */
    private HashMap<String, String> params;

    private QYXLogUploader() {
    }

    /**
     * Sorts oldest first by lastModified and keeps the first minSize entries; five files with
     * minSize 3 leave the three oldest. A negative minSize makes subList throw on a non-empty
     * list.
     */
    private List<File> sortByModifiedTime(int minSize, List<String> files) {
        List<File> list = new ArrayList();
        for (String strFile : files) {
            File f = new File(strFile);
            list.add(f);
            String message = "filepath: " + strFile;
        }
        Collections.sort(list, new Comparator<File>() {
            public int compare(File file, File newFile) {
                if (file.lastModified() > newFile.lastModified()) {
                    return 1;
                }
                else if (file.lastModified() < newFile.lastModified()) {
                    return -1;
                }
                else {
                    return 0;
                }
            }
        });

        if (list.size() > minSize) {
            return list.subList(0, minSize);
        }
        return list;
    }

    public static QYXLogUploader getInstance() {
        if (instance == null) {
            synchronized (QYXLogUploader.class) {
                if (instance == null) {
                    instance = new QYXLogUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 获得XLog文件列表
     *
     * @param dirName 根路径下属子路径
     */
    private List<String> getLogFiles(String dirName, int days) {
        String logRootPath = QyXlogManager.getLogPath();
        File rootPath = new File(logRootPath, dirName);
        ArrayList<String> files = new ArrayList<>();
        // Passes the day count, the current time, the module directory and the list to fill;
        // whatever getLogList adds is returned.
        QyXlogManager.getLogList(days, null, System.currentTimeMillis(), rootPath, files);
        return files;
    }

    /**
     * 递归上传文件
     */
    private void uploadFromIndex(final String moduleName, final List<File> fileList, final int position, final QYXLogUploadListener listener, final boolean curDone) {
        uploadFileAt(moduleName, fileList, null, position, listener, curDone);
    }

    private void uploadFileAt(final String moduleName, final List<File> fileList, final String attachPath, final int position, final QYXLogUploadListener listener, final boolean curDone){
        // An empty list or an index past the end returns without calling the listener, so a module
        // with no files gets no callback.
        if (fileList.size() <= 0 || position >= fileList.size()) {
            return;
        }
        // Below zero means every file was tried; with three files the calls go 2, 1, 0, then -1
        // reports the result.
        if (position < 0) {
            if (listener != null) {
                listener.uploadDone(moduleName, curDone);
            }
            return;
        }
        final File file = fileList.get(position);
        // Joins prefix, module, uid and local name with underscores, e.g. p_net_42_a.xlog for
        // prefix p, module net and uid 42.
        final String remoteName = config.getLogPrefix() + "_" + moduleName + "_" + this.config.getUid() + "_" + file.getName();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("ctime", String.valueOf(file.lastModified()));
        params.put("mname", moduleName);
        FileUploadHelper.upload(file.getAbsolutePath(), remoteName, attachPath, params, new FileUploadHelper.FileUploadListener() {
            // Runs on the helper's worker thread and starts the next upload from there; the result
            // passed on becomes true once any file in the chain succeeded.
            @Override
            public void uploadDone(boolean isSuccess) {
                String message = "file : " + remoteName + "  upload postion :" + position + " " + isSuccess;
                // Today's date as yyyyMMdd; a file below the size limit whose path contains it is
                // kept, so today's log is uploaded again on later calls.
                String nowDateStr = DateFormat.format("yyyyMMdd", new Date()).toString();
                // 上传成功且文件已写满或不是当天日志时删除文件
                if (isSuccess && (file.length() >= QyXlogManager.getMaxFileSize() || !file.getAbsolutePath().contains(nowDateStr))) {
                    try {
                        if (file.delete()) {
                            String deleteMessage = "delete file : " + remoteName  +" success";
                        } else {
                            String deleteMessage = "delete file : "+ remoteName +" false";
                        }
                        // The attachment goes only with the file deleted here; later files in the
                        // chain receive a null attachPath.
                        if(attachPath!=null && !attachPath.equals("")){
                            File attachFile = new File(attachPath);
                            if(attachFile.exists()){
                                if (attachFile.delete()) {
                                    String deleteMessage = "delete file : " + attachPath  +" success";
                                } else {
                                    String deleteMessage = "delete file : "+ attachPath +" false";
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 递归上传
                uploadFromIndex(moduleName, fileList, position - 1, listener, isSuccess||curDone);
            }
        });
    }

    /**
     * 设置上传参数
     */
    public void setConfig(UploadConfig uploadConfig) {
        // A null config is stored and disables uploads, but the earlier params map is kept.
        this.config = uploadConfig;
        if (uploadConfig != null) {
            params = uploadConfig.toMap();
        }
    }

    /**
     * 获取所有可上传日志，根据文件夹名字区分
     */
    public void uploadAll(int days, int uploadFiles, QYXLogUploadListener listener) {
        if (this.config == null || this.config.isEnabled() == false) {
            return;
        }
        List<String> uploadDirs = new ArrayList<>();
        String logRootPath = QyXlogManager.getLogPath();
        File rootFiles = new File(logRootPath);
        File[] files = rootFiles.listFiles();
        if (files == null) {
            return;
        }
        // Each subdirectory of the log root is one module; plain files at the root are ignored.
        for (File file : files) {
            if (file.isDirectory()) {
                uploadDirs.add(file.getName());
            }
        }
        uploadDirectories(uploadDirs, days, uploadFiles, listener);
    }

    /**
     * 上传指定模块的日志
     */
    public void uploadDirectory(String moduleName, int days, int uploadFiles, QYXLogUploadListener listener) {
        if (this.config == null || this.config.isEnabled() == false) {
            return;
        }
        uploadFiles = Math.min(MAX_UPLOAD_COUNT, uploadFiles);
        List<String> files = getLogFiles(moduleName, days);
        // The chain starts at the last index, the newest kept file, and walks down to index 0.
        List<File> fileList = sortByModifiedTime(uploadFiles, files);

        // 只上传uploadFiles 个日志文件
        uploadFromIndex(moduleName, fileList, fileList.size() - 1, listener, false);
    }

    /**
     *
     * @param directoryNames 要上传日志所在文件夹名字列表
     * @param listener  上传结果接口，每个文件夹上传结束后回调，只要有一个文件上传成功则为true，否则false
     */
    public void uploadDirectories(List<String> directoryNames, int days, int uploadFiles, QYXLogUploadListener listener) {
        if (this.config == null || this.config.isEnabled() == false) {
            return;
        }
        // Modules start one after another without waiting, so their chains run at the same time
        // and the listener fires once per module that has files.
        for (String moduleName : directoryNames) {
            uploadDirectory(moduleName, days, uploadFiles, listener);
        }
    }

    /**
     * 上传指定模块的日志，并附带附件文件
     */
    public void uploadWithParams(String moduleName, String zipPath, int days, int uploadFiles, QYXLogUploadListener listener){
        if (this.config == null || this.config.isEnabled() == false) {
            return;
        }
        List<String> files = getLogFiles(moduleName, days);
        List<File> fileList = sortByModifiedTime(Math.min(MAX_UPLOAD_COUNT, uploadFiles), files);
        // Only the first file uploaded, the newest kept one, carries the attachment.
        uploadFileAt(moduleName,fileList, zipPath,fileList.size() -1, listener, false);
    }

    public interface QYXLogUploadListener {
        void uploadDone(String moduleName, boolean isSuccess);
    }
}
