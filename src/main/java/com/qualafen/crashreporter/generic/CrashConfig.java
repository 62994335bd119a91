/*
 * Holds the settings that crash capture and crash handling read, filled in one pass by its
 * constructor from a CrashConfigBuilder's getters. The builder's build() is the usual way in: it
 * fills a missing Java callback and package name and then calls this constructor, so the object
 * takes the builder's values at that moment. Later changes to the builder do not reach it, except
 * through the shared callback objects and banned-package array. After construction most values are
 * read-only, while setters for directories, APK path, process name, SDK version, build info,
 * upload URL and key, custom info, the extra tag and value and two switches change those fields in
 * place.
 */
package com.qualafen.crashreporter.generic;

/**
 * 核心配置类，由CrashConfigBuilder生成。
 * 包括了crash capture以及crash handle相关的各种配置。
 */
public class CrashConfig {

  /**
   * Every field below is assigned in the constructor from the builder's matching getter, except
   * extraTag and extraValue, which start as empty strings.
   */
  private String logDir;
  private String nativeDumpDir;
  private String dumpDir;
  private String appId;
  private String buildId;
  private String appVersion;
  private String processName;
  private String packageName;
  private String sdkVersion;
  private String extraInfo;
  private String customInfo;
  private int maxLogLines;
  private int maxStackFrames;
  /**
   * Not taken from the builder: the constructor sets both to "", and only setExtraTag and
   * setExtraValue change them afterwards.
   */
  private String extraTag;
  private String extraValue;
  private boolean enableBacktrace;
  private boolean enableLogcat;
  private boolean enableFdDump;
  private boolean enableMapDump;
  private boolean enableJavaHandler;
  private boolean enableNativeHandler;
  private boolean enableDetailInfo;
  private ICrashCallback javaCallback;
  private boolean enableJavaCrash;
  private boolean enableNativeCrash;
  private xcrash.ICrashCallback xCallback;
  private String uploadUrl;
  /**
   * The "" initializer here and on subDir is overwritten by the constructor with the builder's
   * value, which is "" by default but null if the caller passed null to the builder.
   */
  private String anrLogPath = ""; // ANR的日志路径
  private int anrTimeoutMs;  // ANR的超时时长
  private int anrIntervalMs; // ANR的采样间隔
  private String dataDir;
  private String apkPath;
  private String buildInfo;
  private String uploadKey;
  private String customJson;
  private int maxEventCount; // 限制导出的事件个数

  private String uploadToken;
  private String subDir = "";
  /**
   * Deprecated values still copied from the builder and exposed through deprecated getters; when
   * never set, the level is 0 and the two strings are null.
   */
  @Deprecated
  private String legacyNamePrefix;
  @Deprecated
  private String legacyTag;
  @Deprecated
  private int legacyLevel;
  private int maxFileAgeDays;
  private boolean enableAnrMonitor;
  // 是否搜集coredump文件
  private boolean enableCoredump;
  // 把收集的log文件是否压缩为一个文件来搜集
  private boolean enableZipLogs;
  // 用于决定是否对log收集加以限制
  private int maxLogFiles;
  // 需要拒绝的packagename列表
  private String[] bannedPackages;

  public String getLogDir() {
    return logDir;
  }

  public String getNativeDumpDir() {
    return nativeDumpDir;
  }

  /**
   * May return null: the builder's default for dumpDir is null, unlike logDir and nativeDumpDir,
   * which default to "".
   */
  public String getDumpDir() { return dumpDir; }

  public String getAppId() {
    return appId;
  }

  public String getBuildId() {
    return buildId;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public String getProcessName() {
    return processName;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getSdkVersion() {
    return sdkVersion;
  }

  public String getExtraInfo() {
    return extraInfo;
  }

  public String getCustomInfo() {
    return customInfo;
  }

  public int getMaxLogLines() {
    return maxLogLines;
  }

  public int getMaxStackFrames() {
    return maxStackFrames;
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

  public boolean getEnableMapDump() {
    return enableMapDump;
  }

  public boolean getEnableJavaHandler() {
    return enableJavaHandler;
  }

  public boolean getEnableNativeHandler() {
    return enableNativeHandler;
  }

  public boolean getEnableDetailInfo() {
    return enableDetailInfo;
  }

  /**
   * Not null when this object came from CrashConfigBuilder.build(), which substitutes a
   * DefaultCrashCallback; calling the constructor directly can leave it null.
   */
  public ICrashCallback getJavaCallback() {
    return javaCallback;
  }

  public boolean getEnableJavaCrash() {
    return enableJavaCrash;
  }

  public boolean getEnableNativeCrash() {
    return enableNativeCrash;
  }

  /**
   * Null unless withXCallback was given one; no default is substituted for it.
   */
  public xcrash.ICrashCallback getXCallback() {
    return xCallback;
  }

  public String getUploadUrl() {
    return uploadUrl;
  }

  public String getDataDir() {
    return dataDir;
  }

  public String getApkPath() {
    return apkPath;
  }

  public String getBuildInfo() {
    return buildInfo;
  }

  public String getUploadKey() {
    return uploadKey;
  }

  public String getCustomJson() {
    return customJson;
  }

  public String getAnrLogPath() {
    return anrLogPath;
  }

  public int getMaxEventCount() {
    return maxEventCount;
  }

  public boolean getEnableCoredump() {
    return enableCoredump;
  }

  public boolean getEnableZipLogs() {
    return enableZipLogs;
  }

  public int getMaxLogFiles() {
    return maxLogFiles;
  }

  public String getSubDir() {
    return subDir;
  }

  /**
   * Returns the same array the caller handed to withBannedPackages, not a copy, so changes to its
   * elements are seen by every holder; null when never set.
   */
  public String[] getBannedPackages() {
    return bannedPackages;
  }

  /**
   * Requires a non-null builder, since every line calls one of its getters. Because it is public,
   * calling it directly skips build(), so the Java callback is not defaulted and an empty package
   * name is not looked up from the Context. Each field is read independently, so the order of the
   * assignments does not matter.
   */
  public CrashConfig(CrashConfigBuilder crashConfigBuilder) {
    this.appVersion = crashConfigBuilder.getAppVersion();
    this.appId = crashConfigBuilder.getAppId();
    this.buildId = crashConfigBuilder.getBuildId();
    this.processName = crashConfigBuilder.getProcessName();
    this.logDir = crashConfigBuilder.getLogDir();
    this.nativeDumpDir = crashConfigBuilder.getNativeDumpDir();
    this.dumpDir =crashConfigBuilder.getDumpDir();
    this.packageName = crashConfigBuilder.getPackageName();
    this.sdkVersion = crashConfigBuilder.getSdkVersion();
    this.enableJavaCrash = crashConfigBuilder.getEnableJavaCrash();
    this.javaCallback = crashConfigBuilder.getJavaCallback();
    this.xCallback = crashConfigBuilder.getXCallback();
    this.enableNativeCrash = crashConfigBuilder.getEnableNativeCrash();
    this.maxLogLines = crashConfigBuilder.getMaxLogLines();
    this.maxStackFrames = crashConfigBuilder.getMaxStackFrames();
    this.enableMapDump = crashConfigBuilder.getEnableMapDump();
    this.enableJavaHandler = crashConfigBuilder.getEnableJavaHandler();
    this.enableNativeHandler = crashConfigBuilder.getEnableNativeHandler();
    this.extraInfo = crashConfigBuilder.getExtraInfo();

    this.subDir = crashConfigBuilder.getSubDir();
    this.anrLogPath = crashConfigBuilder.getAnrLogPath();
    this.enableLogcat = crashConfigBuilder.getEnableLogcat();
    this.enableBacktrace = crashConfigBuilder.getEnableBacktrace();
    // Set to empty because the builder has no such fields, so getExtraTag and getExtraValue return
    // "" until a setter is called.
    this.extraTag = "";
    this.extraValue = "";
    this.customInfo = crashConfigBuilder.getCustomInfo();
    this.apkPath = crashConfigBuilder.getApkPath();
    this.buildInfo = crashConfigBuilder.getBuildInfo();
    this.uploadUrl = crashConfigBuilder.getUploadUrl();
    this.uploadKey = crashConfigBuilder.getUploadKey();
    this.uploadToken = crashConfigBuilder.getUploadToken();
    this.dataDir = crashConfigBuilder.getDataDir();
    this.legacyLevel = crashConfigBuilder.getLegacyLevel();
    this.legacyNamePrefix = crashConfigBuilder.getLegacyNamePrefix();
    this.legacyTag = crashConfigBuilder.getLegacyTag();
    this.maxFileAgeDays = crashConfigBuilder.getMaxFileAgeDays();
    this.enableFdDump = crashConfigBuilder.getEnableFdDump();
    this.anrTimeoutMs = crashConfigBuilder.getAnrTimeoutMs();
    this.anrIntervalMs = crashConfigBuilder.getAnrIntervalMs();
    this.maxEventCount = crashConfigBuilder.getMaxEventCount();
    this.customJson = crashConfigBuilder.getCustomJson();
    this.enableDetailInfo = crashConfigBuilder.getEnableDetailInfo();
    this.enableAnrMonitor = crashConfigBuilder.getEnableAnrMonitor();
    this.enableZipLogs = crashConfigBuilder.getEnableZipLogs();
    this.maxLogFiles = crashConfigBuilder.getMaxLogFiles();
    this.bannedPackages = crashConfigBuilder.getBannedPackages();
    this.enableCoredump = crashConfigBuilder.getEnableCoredump();
  }

  @Deprecated
  public String getLegacyNamePrefix() {
    return legacyNamePrefix;
  }

  @Deprecated
  public int getLegacyLevel() {
    return legacyLevel;
  }

  @Deprecated
  public String getLegacyTag() {
    return legacyTag;
  }

  public String getExtraTag() {
    return extraTag;
  }

  public String getExtraValue() {
    return extraValue;
  }

  public String getUploadToken() {
    return uploadToken;
  }

  /**
   * 0 unless withMaxFileAgeDays was called, since the builder field has no initializer.
   */
  public int getMaxFileAgeDays() {
    return this.maxFileAgeDays;
  }

  /**
   * The builder default is 2000 ms, with 1000 ms for the interval below; neither value is checked
   * against the other.
   */
  public int getAnrTimeoutMs() {
    return this.anrTimeoutMs;
  }

  public int getAnrIntervalMs() {
    return this.anrIntervalMs;
  }

  public boolean getEnableAnrMonitor() {
    return this.enableAnrMonitor;
  }

  /**
   * The setters from here on change this object only; the builder is not updated, so a later
   * build() produces a config without these changes.
   */
  public void setDumpDir(String dumpDir) {
    this.dumpDir = dumpDir;
  }

  public void setLogDir(String logDir) { this.logDir = logDir;}

  public void setNativeDumpDir(String nativeDumpDir) { this.nativeDumpDir = nativeDumpDir;}

  public void setProcessName(String processName) { this.processName = processName;}

  public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion;}

  public void setBuildInfo(String buildInfo) {
    this.buildInfo = buildInfo;
  }

  public void setUploadUrl(String uploadUrl) {
    this.uploadUrl = uploadUrl;
  }

  public void setUploadKey(String uploadKey) {
    this.uploadKey = uploadKey;
  }

  public void setApkPath(String apkPath) {
    this.apkPath = apkPath;
  }

  public void setCustomInfo(String customInfo) {
    this.customInfo = customInfo;
  }

  public void setExtraTag(String extraTag) {
    this.extraTag = extraTag;
  }

  public void setExtraValue(String extraValue) {
    this.extraValue = extraValue;
  }

  /**
   * One of only two boolean switches that can change after construction; enableJavaCrash and the
   * other flags keep their built values.
   */
  public void setEnableNativeCrash(boolean enableNativeCrash) {
    this.enableNativeCrash = enableNativeCrash;
  }

  public void setEnableDetailInfo(boolean enableDetailInfo) {
    this.enableDetailInfo = enableDetailInfo;
  }
}
