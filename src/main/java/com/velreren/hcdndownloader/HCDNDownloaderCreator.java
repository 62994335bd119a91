package com.velreren.hcdndownloader;

import android.content.Context;

import java.io.File;

public class HCDNDownloaderCreator {

    private Context context = null;

    /**
     * Fixed string returned by getLibVersion; it is never read from the loaded library.
     */
    private static String libVersion = "16.1.1.56";
    private static boolean cubeLoaded = false;
    public final static boolean DEBUG  = true;
    //计算版本大小，返回值正数表示前者大，负数表示后者大，0 表示共同长度内各段相等
    public static int compareVersions(String version1, String version2) {
        int compareResult = 0;

        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;

        // diff is assigned inside the condition. When the loop stops early it still holds the
        // deciding difference; after a full match it is 0.
        while (idx < minLength && ((diff = Integer.parseInt(versionArr1[idx])-Integer.parseInt(versionArr2[idx])) == 0 )) {
            ++idx;
        }

        compareResult = diff;

        return compareResult;
    }

    //获取CubeForAndroid 版本
    public static String getLibVersion(){
        return libVersion;
    }

    //获取扩展 SDK 接口版本
    public static String getInterfaceVersion(){
        boolean isOlderInterfaceVersion = false;
        // Every gated wrapper calls this, so each call reaches native GetVersion again. If no
        // library supplying it is loaded, the call throws UnsatisfiedLinkError.
        String interfaceVersion = GetVersion();

        isOlderInterfaceVersion = (compareVersions(interfaceVersion, "10.1.1.41") > 0) ? true : false;

        interfaceVersion = (isOlderInterfaceVersion ? GetInterfaceVersionNative(): "2.0");

        return interfaceVersion;
    }

    // sdk 版本
    public static native String GetVersion();

    //extend sdk 版本，如 2.0(旧版本）
    private static native String GetInterfaceVersionNative();

    public HCDNDownloaderCreator() {

    }

    /**
     * 加载JNI的库列表：先加载可选的依赖库和 cube 库，最后加载必需的下载器库
     *
     * @param hcdnDownloaderLib (必须，库路径)
     * @param cubeLib           可选，可为 null 或空
     * @param soreJavaSDKLib    可选，可为 null 或空
     * @return 加载成功返回 true；下载器库路径为空时返回 false
     * @throws UnsatisfiedLinkError 加载失败时抛出
     */
    public static boolean loadLibraries(String hcdnDownloaderLib, String cubeLib, String soreJavaSDKLib) throws UnsatisfiedLinkError {
        boolean loadLibraryResult = false; //load library succeed or not

        // Only a null or empty downloader path returns false; a load failure is rethrown instead.
        if (hcdnDownloaderLib == null || hcdnDownloaderLib.isEmpty()) {
            loadLibraryResult = false;
        } else {
            // A failure in an earlier load skips the later ones, and libraries already loaded stay
            // loaded.
            try {
                // 加载可选的依赖库
                if (soreJavaSDKLib != null && !soreJavaSDKLib.isEmpty()) {
                    System.load(soreJavaSDKLib);
                }

                if (cubeLib != null && !cubeLib.isEmpty()) {
                    System.load(cubeLib);
                }

                //下载器库必须加载
                System.load(hcdnDownloaderLib);

                //succeed after you load all library
                loadLibraryResult = true; // now, JNI Dll ready to begin work
            } catch (UnsatisfiedLinkError e) {
                loadLibraryResult = false;
                throw e;
            }
        }

        return loadLibraryResult;
    }

    /**
     * 向JNI层传递字符串 Key-Value
     *
     * @param Key   key
     * @param Value Value that points to the value for the specified key
     */
    //功能：Java层接口，提供一个字符串Key-Value，以便向JNI层传递字符串信息；接口版本低于 2.3 时不做任何事
    public static void setCubeParam(String Key, String Value) {
        // Below interface 2.3 the value is dropped with no error.
        if (compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            SetCubeParamNative(Key, Value);
        }
    }

    //native SetCubeParam 接口
    private native static void SetCubeParamNative(String Key, String Value);

    /**
     * 加载扩展动态库，已加载过则不再重复加载
     * @param filename 扩展动态库全路径（为空时抛出 NullPointerException，文件不存在时抛出 UnsatisfiedLinkError）
     */
    public synchronized static void loadCube(String filename) {
        if(DEBUG){
            String message = "SystemLoadCube, isCubeLoaded: " + cubeLoaded;
        }

        // These checks run on every call, even after the library is loaded.
        if (filename == null || filename.isEmpty()) {
            throw new NullPointerException();
        }

        File f = new File(filename);
        if (!f.exists()) {
            throw new UnsatisfiedLinkError();
        }

        if(DEBUG){
            String message = "SystemLoadCube, filename: " + filename;
        }

        // The class lock of this synchronized static method makes the check and set atomic, so
        // concurrent calls load once. cubeLoaded is set only after System.load returns, so a
        // failed load can be retried. loadLibraries never sets this flag.
        if (!cubeLoaded) {
            System.load(filename);
            cubeLoaded = true;
        }
    }

    /**
     * 设置运行context上下文参数到 java 层
     *
     * @param context 运行时 context
     */
    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * @param Key   key
     * @param Value Value that points to the value for the specified key
     * @return native 层返回值；接口版本低于 2.3 时返回 -1
     */
    //功能：Java层接口，提供一个字符串key和值，设置JNI层的字符串参数
    //参数：
    //  key：字符串信息key
    public int setParam(String Key, String Value) {
        if (compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return SetParamNative(Key, Value);
        }

        // -1 signals the version gate; HCDNDownloaderTask.setParam returns 0 in the same case.
        return -1;
    }

    public String getParam(String key) {
        if (compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return GetParamNative(key);
        }

        // Returns an empty string, not null, below 2.3.
        return "";
    }

    //Native SetParam 接口
    private native int SetParamNative(String Key, String Value);

    //Native GetParam 接口
    private native String GetParamNative(String key);


    /**
     * @param appid          app id
     * @param submoduleid    子模块ID
     * @param channelid      app channel id
     * @param userkey        app key association with appid
     * @param filecachepath  string that describe cache file path in host
     * @param tempcachepath  string that describe temp cache file path in host
     * @param httpcachepath  string that describe http cache file path in host
     * @param hcdnserverpath string that describe hcdn server cfg file path in host
     * @param platformid     平台ID
     * @return 接口版本低于 2.3 时返回 false，否则返回 native 层初始化结果
     */
    @SuppressWarnings("SpellCheckingInspection")
    public boolean initCubeCreator(int appid, int submoduleid, int channelid, String userkey, String filecachepath, String tempcachepath, String httpcachepath, String hcdnserverpath, String platformid) {
        // The version is read once and reused for the debug message and the gate.
        String version = getInterfaceVersion();
        if(DEBUG){
            String message = "version:" + version;
        }

        if (compareVersions(version, "2.3") >= 0) {
            return InitCubeCreatorNative(appid, submoduleid, channelid, userkey, filecachepath, tempcachepath, httpcachepath, hcdnserverpath, platformid);
        }
        return false;
    }

    @SuppressWarnings("SpellCheckingInspection")
    private native boolean InitCubeCreatorNative(int appid, int submoduleid, int channelid, String userkey, String filecachepath, String tempcachepath, String httpcachepath, String hcdnserverpath, String platformid);

    /**
     * @param appid       app id
     * @param channelid   app channel id
     * @param platformid  平台ID
     * @param userkey     app key
     * @param userid      用户ID
     * @param httpcachepath  Cube Cache的Cache目录。
     * @return 功能：创建 handle；接口版本低于 2.3 时返回 false
     */
    public boolean initCreator(int appid, int channelid, int platformid, String userkey, String userid, String httpcachepath) {
        String version = getInterfaceVersion();
        if(DEBUG){
            String message = "version:" + version;
        }

        if (compareVersions(version, "2.3") >= 0) {
            return InitHCDNDownloaderCreatorNative(appid, channelid, platformid, userkey, userid, httpcachepath);
        }
        return false;
    }

    public boolean destroyCreator() {
        if (compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return DestroyHCDNDownloaderCreatorNative();
        }
        return false;
    }

    public boolean startCube() {
        String version = getInterfaceVersion();
        if(DEBUG){
            String message = "version:" + version;
        }

        // Start and stop are gated at 2.2, while initCreator and destroyCreator need 2.3. On
        // interface 2.2, startCube reaches native code while initCreator returns false.
        if (compareVersions(version, "2.2") >= 0) {
            return StartCubeNative();
        }
        return false;
    }

    public boolean stopCube() {
        if (compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.2") >= 0) {
            return StopCubeNative();
        }
        return false;
    }

    // Native 接口

    private native boolean InitHCDNDownloaderCreatorNative(int appid, int channelid, int platformid, String userkey, String userid, String httpcachepath);

    private native boolean DestroyHCDNDownloaderCreatorNative();

    private native boolean StartCubeNative();

    private native boolean StopCubeNative();

    // Task 相关

    /**
     * 功能：创建 task 对象
     * 返回值:
     *       下载任务句柄；接口版本低于 2.3 时返回 null。
     */
    public HCDNDownloaderTask createTask(String url, String path, String name, String hash, String extra, String md5, String tag, String filecachepath , boolean allowdownload) {
        // Returns null below 2.3, so callers must check before using the task.
        if (compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return CreateTaskNative(url, path, name, hash, extra, md5, tag, filecachepath ,allowdownload);
        }
        return null;
    }

    public HCDNDownloaderTask createTaskWithAd(String url, String path, String name, String hash, String extra, String md5, String tag, String filecachepath ,
                                               boolean downstart, int fulldownloadspeed, int fulldownloadpriority, int addownloadspeed,
                                               boolean downallad, boolean secondistype, int addownloadpriority, int secondtstypespeed, int secondtstypepriority) {
        if (compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return CreateTaskWithADNative(url, path, name, hash, extra, md5, tag, filecachepath ,downstart, fulldownloadspeed, fulldownloadpriority, addownloadspeed, downallad, secondistype, addownloadpriority, secondtstypespeed, secondtstypepriority);
        }
        return null;
    }

    // 无校验的任务
    public HCDNDownloaderTask createTaskByUrl(String url, String path, String name, String extra, String md5, String filecachepath) {
        if (compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return CreateTaskByUrlNative(url, path, name, extra, md5, filecachepath);
        }
        return null;
    }

    //正常任务
    public HCDNDownloaderTask createNormalTask(String tag, String path, String name, String filecachepath, String mainurl, String normalurls, boolean downstart) {
        // Needs interface 2.4, higher than the other task factories.
        if (compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.4") >= 0) {
            return CreateNormalTaskNative(tag, path, name, filecachepath, mainurl, normalurls, downstart);
        }
        return null;
    }

    // 删除 task
    public boolean destroyTask(HCDNDownloaderTask Task) {
        if (compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return DestroryTaskNative(Task);
        }
        return false;
    }


    // Task Native 接口
    private native HCDNDownloaderTask CreateTaskNative(String url, String path, String name, String hash, String extra, String md5, String tag, String filecachepath , boolean allowDownload);

    private native HCDNDownloaderTask CreateTaskWithADNative(String url, String path, String name, String hash, String extra, String md5, String tag, String filecachepath ,
                                                            boolean downstart, int fulldownloadspeed, int fulldownloadpriority, int addownloadspeed,
                                                            boolean downallad, boolean secondistype, int addownloadpriority, int secondtstypespeed, int secondtstypepriority);

    private native HCDNDownloaderTask CreateTaskByUrlNative(String url, String path, String name, String extra, String md5, String filecachepath);

    private native HCDNDownloaderTask CreateNormalTaskNative(String tag, String path, String name, String filecachepath, String mainurl, String normalurls, boolean allowDownload);

    private native boolean DestroryTaskNative(HCDNDownloaderTask Task);
}
