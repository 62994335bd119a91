/*
 * Collects crash settings through chainable with-methods, each storing its argument unchecked and
 * returning the same builder, and exposes them through getters that CrashConfig's constructor
 * reads. Most fields start from a declared default, the rest from Java's zero, false or null, so
 * callers set only what differs. build() is the last step: it fills a null Java callback with a
 * DefaultCrashCallback, looks up the package name from the Context when none was given and one is
 * available, then passes this builder to the CrashConfig constructor. Because build() writes those
 * two defaults back into this builder's own fields, repeated builds share the same callback and
 * package name.
 */
package com.qualafen.crashreporter.generic;

import android.content.Context;
import android.text.TextUtils;

import com.qualafen.crashreporter.utils.FileUtils3;

/**
 * 用于生成CrashConfig的配置，包含了crash capture以及crash handle的各种配置。
 **/
public class CrashConfigBuilder {

  /**
   * Only used to initialize maxLogLines; withMaxLogLines replaces it without any range check, so
   * zero or negative counts pass through to CrashConfig.
   */
  private static final int DEFAULT_MAX_LOG_LINES = 200;

  /**
   * 日志输出的目录
   **/
  private String logDir = "";

  /**
   * native dump文件输出的目录
   **/
  private String nativeDumpDir = "";

  /**
   * dump文件输出的目录
   **/
  private String dumpDir = null;

  /**
   * 应用的id
   **/
  private String appId = "";

  /**
   * 应用的buildid
   **/
  private String buildId = "";

  /**
   * 应用的版本
   **/
  private String appVersion = "";

  /**
   * 进程名
   **/
  private String processName = "";

  /**
   * 包名，为空时在build中通过context获取
   **/
  private String packageName = "";

  /**
   * sdk版本
   **/
  private String sdkVersion = "0";

  /*
   * 自定义扩展信息
   **/
  private String customInfo = "";

  /*
   * java的crash，是否需要收集
   **/
  private boolean enableJavaCrash = false;

  /*
   * native的数据，是否需要收集
   **/
  private boolean enableNativeCrash = false;

  /**
   * log的最大行数
   **/
  private int maxLogLines = DEFAULT_MAX_LOG_LINES;

  /**
   * backtrace收集的深度
   **/
  private int maxStackFrames = 50;

  /**
   * 是否支持dump map文件
   **/
  private boolean enableMapDump = false;

  /**
   * 是否需要开启捕获java相关的crash，开关
   **/
  private boolean enableJavaHandler = true;

  /**
   * 是否开启c侧的crash handler，开关
   **/
  private boolean enableNativeHandler = false;

  /**
   * 额外信息
   **/
  private String extraInfo = "";

  /**
   * 是否需要进行backtrace的收集，默认关闭
   **/
  private boolean enableBacktrace = false;

  /**
   * 是否需要进行logcat的收集，默认打开
   **/
  private boolean enableLogcat = true;

  /**
   * dump文件等相关的子文件夹名字
   **/
  private String subDir = "";

  /**
   * anr日志的路径
   **/
  private String anrLogPath = "";

  /**
   * 是否需要进行fd的收集，默认打开
   **/
  private boolean enableFdDump = true;

  /**
   * anr的超时时长
   **/
  private int anrTimeoutMs = 2000;

  /**
   * anr的采样间隔
   **/
  private int anrIntervalMs = 1000;

  /**
   * 自定义json配置
   **/
  private String customJson = "{\"qyid\": []}";

  /**
   * 导出的event的最大个数
   **/
  private int maxEventCount = 100;

  /**
   * java的crash是否开启收集更多的信息
   **/
  private boolean enableDetailInfo = false;

  /**
   * 是否开启anr的监控
   **/
  private boolean enableAnrMonitor = false;

  /**
   * 是否把收集的log文件压缩为一个文件
   **/
  private boolean enableZipLogs = false;

  /**
   * log文件的最大个数
   **/
  private int maxLogFiles = 5;

  /**
   * 需要拒绝的packagename列表
   **/
  private String[] bannedPackages = null;

  /**
   * 是否收集coredump文件
   **/
  private boolean enableCoredump = false;

  /**
   * 历史文件保留的天数
   **/
  private int maxFileAgeDays;

  /**
   * Deprecated settings without initializers, so they stay 0 and null unless their with-methods
   * are called; CrashConfig still copies them.
   */
  @Deprecated
  private int legacyLevel;
  @Deprecated
  private String legacyNamePrefix;
  @Deprecated
  private String legacyTag;

  //xcrash的crash callback
  private xcrash.ICrashCallback xCallback;
  //crash callback，未设置时build中使用默认实现
  private ICrashCallback javaCallback;

  //可为空，用于获取包名
  private Context context;
  /**
   * The four upload and build strings default to "", while dataDir and apkPath have no initializer
   * and stay null until set, so readers of those two must allow for null.
   */
  private String uploadToken = "";
  private String buildInfo = "";
  private String uploadUrl = "";
  private String uploadKey = "";
  private String dataDir;
  private String apkPath;

  /**
   * Leaves context null, so build() cannot derive the package name and it stays "" unless
   * withPackageName is called.
   */
  public CrashConfigBuilder() {
  }

  /**
   * The Context is only read in build(), to look up the package name; passing null behaves like
   * the no-argument constructor.
   */
  public CrashConfigBuilder(Context ctx) {
    context = ctx;
  }

  /**
   * Like every with-method here, it stores the value as given, including null or empty, and
   * returns this so calls can be chained.
   */
  public CrashConfigBuilder withLogDir(String dir) {
    logDir = dir;
    return this;
  }

  public String getLogDir() {
    return logDir;
  }

  public String getNativeDumpDir() {
    return nativeDumpDir;
  }

  public CrashConfigBuilder withNativeDumpDir(String nativeDumpDir) {
    this.nativeDumpDir = nativeDumpDir;
    return this;
  }

  /**
   * Null by default, unlike the other directory settings, which start as "".
   */
  public String getDumpDir() {
    return dumpDir;
  }

  public CrashConfigBuilder withAppId(String appId) {
    this.appId = appId;
    return this;
  }

  public String getAppId() {
    return appId;
  }

  public CrashConfigBuilder withBuildId(String buildId) {
    this.buildId = buildId;
    return this;
  }

  public String getBuildId() {
    return buildId;
  }

  public CrashConfigBuilder withAppVersion(String appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public CrashConfigBuilder withDumpDir(String dumpDir) {
    this.dumpDir = dumpDir;
    return this;
  }

  public CrashConfigBuilder withProcessName(String processName) {
    this.processName = processName;
    return this;
  }

  public CrashConfigBuilder withEnableLogcat(boolean enableLogcat) {
    this.enableLogcat = enableLogcat;
    return this;
  }


  public CrashConfigBuilder withEnableFdDump(boolean enableFdDump) {
    this.enableFdDump = enableFdDump;
    return this;
  }

  public String getProcessName() {
    return processName;
  }

  /**
   * Passing null or "" leaves the name to build(), which then asks FileUtils3 using the Context,
   * if there is one.
   */
  public CrashConfigBuilder withPackageName(String packageName) {
    this.packageName = packageName;
    return this;
  }

  public String getPackageName() {
    return packageName;
  }

  public CrashConfigBuilder withCustomInfo(String customInfo) {
    this.customInfo = customInfo;
    return this;
  }

  public String getCustomInfo() {
    return customInfo;
  }

  public String getDataDir() {
    return dataDir;
  }

  public CrashConfigBuilder withDataDir(String dataDir) {
    this.dataDir = dataDir;
    return this;
  }

  public String getApkPath() {
    return apkPath;
  }

  public CrashConfigBuilder withApkPath(String apkPath) {
    this.apkPath = apkPath;
    return this;
  }

  public CrashConfigBuilder withEnableBacktrace(boolean enableBacktrace) {
    this.enableBacktrace = enableBacktrace;
    return this;
  }

  public boolean getEnableBacktrace() {
    return enableBacktrace;
  }

  public boolean getEnableLogcat() {
    return enableLogcat;
  }

  public boolean getEnableFdDump() {
    return enableFdDump;
  }

  public CrashConfigBuilder withEnableMapDump(boolean enableMapDump) {
    this.enableMapDump = enableMapDump;
    return this;
  }

  public boolean getEnableMapDump() {
    return enableMapDump;
  }

  public CrashConfigBuilder withUploadToken(String uploadToken) {
    this.uploadToken = uploadToken;
    return this;
  }

  public String getUploadToken() {
    return uploadToken;
  }

  public CrashConfigBuilder withBuildInfo(String buildInfo) {
    this.buildInfo = buildInfo;
    return this;
  }

  public String getBuildInfo() {
    return buildInfo;
  }

  public CrashConfigBuilder withUploadUrl(String uploadUrl) {
    this.uploadUrl = uploadUrl;
    return this;
  }

  public CrashConfigBuilder withUploadKey(String uploadKey) {
    this.uploadKey = uploadKey;
    return this;
  }

  public String getUploadKey() {
    return uploadKey;
  }

  public CrashConfigBuilder withMaxLogLines(int lines) {
    this.maxLogLines = lines;
    return this;
  }

  public int getMaxLogLines() {
    return maxLogLines;
  }

  /**
   * The field has no initializer, so without this call the config carries 0 days.
   */
  public CrashConfigBuilder withMaxFileAgeDays(int days) {
    this.maxFileAgeDays = days;
    return this;
  }

  public int getMaxFileAgeDays() {
    return this.maxFileAgeDays;
  }

  public CrashConfigBuilder withMaxStackFrames(int frames) {
    this.maxStackFrames = frames;
    return this;
  }

  public int getMaxStackFrames() {
    return maxStackFrames;
  }

  public CrashConfigBuilder withEnableJavaHandler(boolean enableJavaHandler) {
    this.enableJavaHandler = enableJavaHandler;
    return this;
  }

  public boolean getEnableJavaHandler() {
    return enableJavaHandler;
  }

  public CrashConfigBuilder withEnableDetailInfo(boolean enableDetailInfo) {
    this.enableDetailInfo = enableDetailInfo;
    return this;
  }

  public boolean getEnableDetailInfo() {
    return enableDetailInfo;
  }

  /**
   * A null here is not kept: build() replaces it with a new DefaultCrashCallback.
   */
  public CrashConfigBuilder withJavaCallback(ICrashCallback callback) {
    this.javaCallback = callback;
    return this;
  }

  public ICrashCallback getJavaCallback() {
    return this.javaCallback;
  }

  public CrashConfigBuilder withEnableJavaCrash(boolean enableJavaCrash) {
    this.enableJavaCrash = enableJavaCrash;
    return this;
  }

  public boolean getEnableJavaCrash() {
    return enableJavaCrash;
  }

  public CrashConfigBuilder withEnableNativeCrash(boolean enableNativeCrash) {
    this.enableNativeCrash = enableNativeCrash;
    return this;
  }

  public boolean getEnableNativeCrash() {
    return enableNativeCrash;
  }

  /**
   * Stored as is with no default, so the config's xCallback is null unless set here.
   */
  public CrashConfigBuilder withXCallback(xcrash.ICrashCallback xCallback) {
    this.xCallback = xCallback;
    return this;
  }

  public xcrash.ICrashCallback getXCallback() {
    return xCallback;
  }

  public CrashConfigBuilder withAnrLogPath(String anrLogPath) {
    this.anrLogPath = anrLogPath;
    return this;
  }

  /**
   * Defaults are 2000 ms for the timeout and 1000 ms for the sampling interval; no check keeps the
   * timeout above the interval or either above zero.
   */
  public CrashConfigBuilder withAnrTimeoutMs(int anrTimeoutMs) {
    this.anrTimeoutMs = anrTimeoutMs;
    return this;
  }

  public int getAnrTimeoutMs() {
    return anrTimeoutMs;
  }

  public String getAnrLogPath() { return anrLogPath; }

  public int getAnrIntervalMs() {
    return anrIntervalMs;
  }

  public CrashConfigBuilder withAnrIntervalMs(int anrIntervalMs) {
    this.anrIntervalMs = anrIntervalMs;
    return this;
  }

  public CrashConfigBuilder withMaxEventCount(int maxEventCount) {
    this.maxEventCount = maxEventCount;
    return this;
  }

  public int getMaxEventCount() {
    return maxEventCount;
  }

  /**
   * The text is kept as a string and not parsed here, so malformed JSON is not detected at this
   * point; the default is a JSON object holding one empty array.
   */
  public CrashConfigBuilder withCustomJson(String customJson) {
    this.customJson = customJson;
    return this;
  }

  public String getCustomJson() {
    return customJson;
  }

  public CrashConfigBuilder withExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
    return this;
  }

  public String getExtraInfo() {
    return extraInfo;
  }

  public CrashConfigBuilder withEnableNativeHandler(boolean enableNativeHandler) {
    this.enableNativeHandler = enableNativeHandler;
    return this;
  }

  public boolean getEnableNativeHandler() {
    return enableNativeHandler;
  }

  public CrashConfigBuilder withEnableAnrMonitor(boolean enableAnrMonitor) {
    this.enableAnrMonitor = enableAnrMonitor;
    return this;
  }

  public boolean getEnableAnrMonitor() {
    return enableAnrMonitor;
  }

  public CrashConfigBuilder withSdkVersion(String sdkVersion) {
    this.sdkVersion = sdkVersion;
    return this;
  }

  public String getSdkVersion() {
    return sdkVersion;
  }

  /**
   * Fills the two settings that have computed defaults, then creates the config. For example, new
   * CrashConfigBuilder(ctx).withAppId("a").build() with no package name and no callback yields a
   * config whose package name comes from FileUtils3.getPackageName(ctx) and whose callback is a
   * new DefaultCrashCallback. Both values are written into this builder, so calling build() again
   * returns a new config that reuses that same callback instance and package name.
   */
  public CrashConfig build() {
    // Checked before the constructor runs because CrashConfig takes javaCallback by reading
    // getJavaCallback.
    if (javaCallback == null) {
      javaCallback = new DefaultCrashCallback();
    }
    // TextUtils.isEmpty treats null and "" alike; without a Context the name is left as it is.
    if (TextUtils.isEmpty(packageName) && context != null) {
      packageName = FileUtils3.getPackageName(context);
    }
    // Must come after both defaults above, since the constructor reads this builder's getters once
    // and keeps what it gets.
    return new CrashConfig(this);
  }

  public String getUploadUrl() {
    return uploadUrl;
  }

  @Deprecated
  public CrashConfigBuilder withLegacyLevel(int level) {
    legacyLevel = level;
    return this;
  }


  @Deprecated
  public int getLegacyLevel() {
    return legacyLevel;
  }

  @Deprecated
  public CrashConfigBuilder withLegacyNamePrefix(String namePrefix) {
    legacyNamePrefix = namePrefix;
    return this;
  }

  @Deprecated
  public String getLegacyNamePrefix() {
    return legacyNamePrefix;
  }

  @Deprecated
  public CrashConfigBuilder withLegacyTag(String tag) {
    legacyTag = tag;
    return this;
  }

  @Deprecated
  public String getLegacyTag() {
    return legacyTag;
  }

  public String getSubDir() {
    return subDir;
  }

  /**
   * Default is ""; passing null replaces it, and CrashConfig's own "" initializer does not restore
   * it.
   */
  public CrashConfigBuilder withSubDir(String subDirValue) {
    this.subDir = subDirValue;
    return this;
  }

  public boolean getEnableZipLogs() {
    return enableZipLogs;
  }

  public CrashConfigBuilder withEnableZipLogs(boolean enableZipLogsValue) {
    this.enableZipLogs = enableZipLogsValue;
    return this;
  }

  public boolean getEnableCoredump() {
    return enableCoredump;
  }

  public CrashConfigBuilder withEnableCoredump(boolean enableCoredumpValue) {
    this.enableCoredump = enableCoredumpValue;
    return this;
  }

  public int getMaxLogFiles() {
    return maxLogFiles;
  }

  /**
   * Default is 5 files; any int is accepted.
   */
  public CrashConfigBuilder withMaxLogFiles(int maxLogFilesValue) {
    this.maxLogFiles = maxLogFilesValue;
    return this;
  }

  public String[] getBannedPackages() {
    return bannedPackages;
  }

  /**
   * Keeps a reference to the caller's array, not a copy, so later changes to its elements show up
   * in this builder and in every config built from it; null means no list.
   */
  public CrashConfigBuilder withBannedPackages(String[] bannedPackagesValue) {
    this.bannedPackages = bannedPackagesValue;
    return this;
  }
}
