/*
 * Downloads an HLS playlist and the .ts segments it lists, running the work on a shared thread
 * pool. tryStart submits one reusable runnable. Its onPreExecute fetches the playlist, renames it
 * into place and parses it. A nested playlist only becomes the new download URL. Otherwise the
 * segments are split into groups, each fetched by a TsSegmentTask on the pool. The code needs
 * onPreExecute to fill segmentTasks before onRepeatExecute polls their byte counts and flags to
 * report progress and set downloadFinished, which onPostExecute turns into endSuccess or endError.
 */
package com.iqiyi.video.download.filedownload.m3u8;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.engine.task.BaseTaskExecutor;
import com.iqiyi.video.download.engine.task.runnable.RetryTask;
import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.iqiyi.video.download.filedownload.http.DefaultFileDownload;
import com.iqiyi.video.download.filedownload.http.FileDownloadProxy;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPools;
import com.iqiyi.video.download.filedownload.util.DownloadLogger;
import com.iqiyi.video.download.filedownload.util.DownloadUtils;
import com.iqiyi.video.download.recom.db.task.RecomDBTaskManager;
import com.velreren.baselib.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.IoUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class M3u8DownloadTask extends BaseTaskExecutor<FileDownloadObject>{

    private Context context;
    private M3u8DownloadRunnable runnable;
    /**
     * Base number of segment groups; a remainder adds one more group, so either 4 or 5 segment
     * tasks are started.
     */
    private int threadCount = 4;
    private RecomDBTaskManager recordTask;



    public M3u8DownloadTask(Context context, FileDownloadObject bean ,RecomDBTaskManager recordTask) {
        super(bean);
        this.context = context;
        this.recordTask = recordTask;

    }

    @Override
    protected boolean tryStart() {
        // The runnable is built once and reused on later starts, so its lists, segment tasks and
        // flags such as needTsParse carry over between runs.
        if(runnable == null)
            runnable = new M3u8DownloadRunnable(this,getBean());

        // Only submits the runnable and reports true at once; the real outcome reaches the
        // executor later through endSuccess or endError.
        DownloadThreadPools.execute(runnable);
        return true;
    }

    @Override
    protected boolean tryError(String msg, boolean needRetry) {
        return true;
    }

    @Override
    protected boolean tryComplete() {
        return true;
    }

    @Override
    protected boolean tryPause() {
        return true;
    }

    @Override
    protected boolean tryAbort() {
        return true;
    }

    @Override
    public long getCompleteSize() {
        // Progress never comes from here; it reaches the executor through reportProgress with
        // bean.completeSize in the polling loop.
        return 0;
    }


    private static final String TAG = "M3U8DownloadTask";

    class M3u8DownloadRunnable extends RetryTask<FileDownloadObject>
    {

        /**
         * Filled by parseM3u8Urls. tsUrls also backs the subList views given to segment tasks, so
         * it is replaced with a new list rather than changed while those views are in use.
         */
        private List<String> m3u8Urls = new ArrayList<>();
        private List<String> tsUrls = new ArrayList<>();
        private FileDownloadObject bean;


        private BaseTaskExecutor<FileDownloadObject> task;
        /**
         * Written in onPreExecute and read by onRepeatExecute; cleared only just before a new set
         * of groups is started.
         */
        List<TsSegmentTask> segmentTasks = new ArrayList<>();

        private boolean isDownloadK;
        private boolean needTsParse;
        private boolean isDownloadM;
        private File downloadFile;
        private File downloadingFile ;
        /**
         * Set only by onRepeatExecute and read by onPostExecute to choose between success and
         * error.
         */
        private boolean downloadFinished;


        public M3u8DownloadRunnable(BaseTaskExecutor<FileDownloadObject> task, FileDownloadObject bean)
        {
            super(3);
            this.task = task;
            this.bean = bean;
            downloadFile = new File(bean.getDownloadPath());
            downloadingFile = new File(bean.getDownloadingPath());
        }

        private String getM3u8Name(String url){
            if(TextUtils.isEmpty(url))
                return "";

            int lastIndex = url.lastIndexOf("/");
            String m3u8Name = "";
            if (lastIndex != -1){
                m3u8Name = url.substring(lastIndex+1);
                m3u8Name = m3u8Name.replace(".m3u8","");
            }
            return m3u8Name;
        }

        private String getUrlPrefix(String url){
            if(TextUtils.isEmpty(url))
                return "";

            int lastIndex = url.lastIndexOf("/");
            String m3u8Name = "";
            if (lastIndex != -1){
                m3u8Name = url.substring(0,lastIndex+1);
            }
            return m3u8Name;
        }

        private String getLastSegment(String url){
            if(TextUtils.isEmpty(url))
                return "";

            int lastIndex = url.lastIndexOf("/");
            String fileName = "";
            if (lastIndex != -1){
                fileName = url.substring(lastIndex+1);
            }
            return fileName;
        }

        private String resolveUrl(String urlPrefix, String line){
            String trimmed = line.trim();
            if(trimmed.startsWith("http://") || trimmed.startsWith("https://"))
                return trimmed;
            return urlPrefix + line;
        }

        /**
         * Reads the playlist already saved at downloadFile and resolves each relative line against the
         * directory of the download URL; absolute http(s) lines are used as they are. Lines ending in .m3u8 are nested playlists, lines ending
         * in .ts are segments, and all others are ignored. A read failure leaves the lists as far
         * as they got.
         */
        private void parseM3u8Urls()
        {

            String sdcardPath = downloadFile.getAbsolutePath();


            // The prefix comes from the current download URL. On a later pass this can be the
            // nested playlist set in onPreExecute, so its segments resolve against that playlist's
            // directory.
            int lastIndex = bean.getDownloadUrl().lastIndexOf("/");
            String urlPrefix = "";
            if (lastIndex != -1){
                urlPrefix = bean.getDownloadUrl().substring(0,lastIndex+1);
                DebugLog.v(TAG, "urlPrefix:" + urlPrefix);
            }
            String url ;
            try
            {
                FileReader fileReader = new FileReader(new File(sdcardPath));
                BufferedReader reader = new BufferedReader(fileReader);
                while((url = reader.readLine())!=null)
                {
                    // Suffixes are tested on the trimmed line, so trailing whitespace does not
                    // hide a match; tag lines such as #EXTINF match neither suffix.
                    if(url.trim().endsWith(".m3u8"))
                    {
                        m3u8Urls.add(resolveUrl(urlPrefix, url));
                    }else if (url.trim().endsWith(".ts"))
                    {
                        tsUrls.add(resolveUrl(urlPrefix, url));
                    }

                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public FileDownloadObject getBean() {
            return bean;
        }

        @Override
        public void onPostExecute(FileDownloadObject bean) {
            // Anything short of every segment saved ends as an error with the retry flag set.
            if(downloadFinished)
                task.endSuccess();
            else
                task.endError("",true);
        }

        @Override
        public boolean onPreExecute(FileDownloadObject bean) {
            FileDownloadProxy<FileDownloadObject> proxy = new FileDownloadProxy(context);

            // When not running, nothing is fetched or started, yet the method still returns true.
            if(isRunning()) {
                // The playlist fetch is given 1000 and a callback that only logs percent and
                // speed.
                int retCode = proxy.downloadFile(bean, 1000, new DownloadProgressCallback<FileDownloadObject>() {
                    @Override
                    public void onDataChanged(FileDownloadObject bean) {

                        DownloadLogger.log(TAG, " progrss:",bean.getDownloadPercent(),"% speed：", StringUtils.formatByteSize(bean.speed),"/s");
                    }
                });

                // Only a result of 1000 leads to rename and parse. 1001 just logs, and other
                // values fall through. Segments can still start below if needTsParse was set on an
                // earlier pass, using that pass's lists.
                if(retCode == 1000){

                    // A failed rename is not treated as an error; parsing then reads whatever file
                    // exists at downloadFile.
                    if(DownloadUtils.renameFile(downloadingFile, downloadFile)){
                        DebugLog.v(TAG, "rename success");
                    }

                    DebugLog.v(TAG, "download success,read m3u8 content");

                    // The runnable is reused across starts, so both lists are replaced before the
                    // playlist is parsed again.
                    m3u8Urls = new ArrayList<>();
                    tsUrls = new ArrayList<>();
                    parseM3u8Urls();

                    // With at least one nested playlist the first becomes the download URL and no
                    // segments are started in this pass.
                    if(m3u8Urls.size() > 0){
                        bean.setDownloadUrl(m3u8Urls.get(0));
                    }else{

                        needTsParse = true;
                    }

                }else if(retCode == 1001){
                    DebugLog.v(TAG, "download error");
                }

                if(needTsParse){
                    DebugLog.v(TAG, "preExcureSuccess");
                    // E.g. save dir "/sd/dl" with URL ".../index.m3u8" gives "/sd/dl/index",
                    // shared by every group.
                    String saveDir = bean.getSaveDir() + File.separator + getM3u8Name(bean.getDownloadUrl()) ; //根据m3u8名称生成文件夹

                    if(tsUrls.size() > 0){
                        List<List<String>> tsGroups = new ArrayList<>();
                        // Worked split: 10 segments give urlSetSize 2 and leftSize 2, so five
                        // groups [0,2) to [8,10). 8 segments give four groups of 2. 3 segments
                        // give urlSetSize 0, so four empty groups and a last group [0,3).
                        int leftSize = tsUrls.size()%threadCount;
                        int urlSetSize =  tsUrls.size()/threadCount;
                        int totalThreadNum = threadCount;
                        if(leftSize > 0)
                            totalThreadNum += 1;

                        DebugLog.v(TAG, "ts size:" + tsUrls.size());
                        DebugLog.v(TAG, "urlSetSize:" + urlSetSize);
                        DebugLog.v(TAG, "leftSize:" + leftSize);
                        for(int i = 0;i<totalThreadNum;i++){
                            // The last group runs from i*urlSetSize to the end, which is exactly
                            // the leftSize remainder when there is one; otherwise it is a regular
                            // group.
                            if(i==totalThreadNum-1){
                                if(leftSize==0){
                                    tsGroups.add(tsUrls.subList(i * urlSetSize, (i + 1) * urlSetSize));
                                    DebugLog.v(TAG, "last thread:["+i * urlSetSize +","+ (i + 1) * urlSetSize +"]");
                                }else{
                                    tsGroups.add(tsUrls.subList(i * urlSetSize, tsUrls.size()));
                                    DebugLog.v(TAG, "last thread:["+i * urlSetSize +","+ tsUrls.size() +"]");
                                }

                            }else{
                                tsGroups.add(tsUrls.subList(i*urlSetSize,(i+1)*urlSetSize));
                                DebugLog.v(TAG, "thread"+i+"[" +i*urlSetSize + ","+(i+1)*urlSetSize+"]");
                            }
                        }

                        DefaultFileDownload<FileDownloadObject> tempProxy = new DefaultFileDownload<>(context);
                        // Total size is only an estimate: first segment length times segment
                        // count, e.g. 500,000 bytes × 120 = 60,000,000. Progress is judged against
                        // this figure; completion is judged by the segment tasks.
                        bean.totalSize = tempProxy.getFileSize(tsUrls.get(0)) * tsUrls.size();

                        segmentTasks.clear();
                        for(int j= 0;j<tsGroups.size();j++){
                            // Each group gets its index for logging; an empty group finishes at
                            // once with done set and adds no bytes.
                            TsSegmentTask tsSegmentTask = new TsSegmentTask(tsGroups.get(j),j,saveDir);
                            segmentTasks.add(tsSegmentTask);
                            DownloadThreadPools.execute(tsSegmentTask);
                        }
                    }
                }
            }

            return true;
        }



        @Override
        public boolean onRepeatExecute(FileDownloadObject bean) {
            DebugLog.v(TAG, "onRepeatExecute");
            // The loop spins without sleeping. It re-sums byte counts each pass but reports only
            // once 500 ms have passed since the last report, so the end checks also wait for that
            // gap.
            long preTime = System.currentTimeMillis();
            long previousSize = bean.getCompleteSize();
            while (isRunning())
            {
                long sum = 0;
                boolean allDone = true;
                boolean anyFailed = false;
                // The loop variable hides the task field; reportProgress below uses the field
                // because the loop variable is out of scope there.
                for (TsSegmentTask task:segmentTasks){
                    DebugLog.v(TAG, "runnable" + task.getIndex()+">"+task.getDownloadedBytes());
                    sum += task.getDownloadedBytes();
                    allDone &= task.done;
                    anyFailed |= task.failed;
                }
                // Sum of bytes written by all groups so far; with no segment tasks it stays 0, so
                // finishing then needs totalSize of 0 or less.
                bean.completeSize = sum;
                long curTime = System.currentTimeMillis();
                long timeGap = curTime - preTime;
                DebugLog.v(TAG, "timeGap:" + timeGap);
                if(timeGap<500)
                    continue;
                DebugLog.v(TAG, "notify progress:" + curTime);

                long speed =  0;
                if(timeGap != 0)
                   speed = 1000*((bean.completeSize - previousSize)/timeGap);
                previousSize = bean.completeSize;
                preTime = curTime;
                bean.setSpeed(speed);
                task.reportProgress(bean.completeSize);
                // A failed segment ends the loop with downloadFinished false, so onPostExecute
                // reports an error; segments all saved set it true. With no segment tasks the
                // estimated total still decides.
                if(anyFailed)
                    break;
                if(segmentTasks.isEmpty() ? bean.completeSize >= bean.totalSize : allDone) {
                    downloadFinished = true;
                    break;
                }

            }
            return true;
        }

        @Override
        public void onCancelled(FileDownloadObject bean) {

        }

        @Override
        public long getRetryInterval(long exception) {
            // The same 3000 is returned whatever value is passed in.
            return 3000;
        }

        @Override
        public void onPreExecuteError(FileDownloadObject bean) {

        }



        /**
         * Downloads one group of segments in order on a pool thread, each into its own file under
         * saveDir. A segment that cannot be fetched or written marks the group failed.
         */
        class TsSegmentTask implements Runnable
        {
            /**
             * A subList view of the runnable's tsUrls; it can be empty when there are fewer
             * segments than groups.
             */
            private List<String> urls ;
            private String saveDir;
            private int index;
            /**
             * Adds up across every segment of the group and is never reset between segments, so it
             * is the group's running total.
             */
            private long downloadedBytes;
            /**
             * Overwritten with each segment's content length, so it holds only the most recent
             * segment's length.
             */
            private long totalSize;
            /**
             * Both flags are written on the pool thread and read by the polling loop; volatile
             * makes the writes visible there.
             */
            private volatile boolean done;
            private volatile boolean failed;
            public TsSegmentTask(List<String> urls,int index,String saveDir){
                this.urls = urls;
                this.saveDir = saveDir;
                this.index = index;
            }

            public long getDownloadedBytes() {
                return downloadedBytes;
            }

            public int getIndex() {
                return index;
            }

            public long getTotalSize() {
                return totalSize;
            }


            public List<String> getUrls() {
                return urls;
            }


            public void run()
            {
                // A failed segment does not stop the later ones, and done is still set after the
                // loop, so a group can be both done and failed; the polling loop checks failed
                // first.
                for(String url:urls)
                {
                    DefaultFileDownload<FileDownloadObject> proxy = new DefaultFileDownload<>(context);
                    FileOutputStream fos = null;
                    BufferedOutputStream bos = null;
                    InputStream inputStream = null;
                    try
                    {

                        byte[] buf = new byte[1024];
                        String segmentPath = saveDir + File.separator +getLastSegment(url);
                        File mkdir = new File(saveDir);
                        if(!mkdir.exists())
                            mkdir.mkdirs();
                        File segmentFile = new File(segmentPath);
                        // The output file is created before the request is made, so a failed
                        // request still leaves a file of that name. An existing file with the same
                        // name is overwritten.
                        fos = new FileOutputStream(segmentFile);
                        inputStream = proxy.getInputStream(url,-1,-1);
                        if(inputStream == null)
                            throw new IOException("segment request failed: " + url);
                        totalSize = proxy.getContentLength();
                        bos = new BufferedOutputStream(fos);
                        int len;
                        while((len = inputStream.read(buf, 0, 1024))!=-1)
                        {
                            bos.write(buf, 0, len);
                            downloadedBytes+=len;
                        }
                        bos.flush();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        failed = true;
                    }
                    finally
                    {
                        // Runs on success and failure alike, so each segment's streams are closed
                        // before the next URL is fetched.
                        IoUtils.closeQuietly(bos);
                        IoUtils.closeQuietly(fos);
                        IoUtils.closeQuietly(inputStream);
                    }
                }
                done = true;
            }
        }
    }
}
