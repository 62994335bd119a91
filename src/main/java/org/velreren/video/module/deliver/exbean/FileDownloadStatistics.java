/*
 * Carries the fields of one file-download report as nineteen private strings that all start out
 * null. Callers fill it through one setter per field and read it back through the matching getter.
 * No method checks, converts or links any two fields, so the order of the setter calls does not
 * matter. The class-level MessageAnnotation gives the report the name file_download with encoding
 * turned on, and toString renders the whole record under short keys.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * 上报文件下载数据
 */

@MessageAnnotation(requestUrl = "http://stats-b.example/v5/mbd/universaldownloader", name = "file_download", isEncode = true)
public class FileDownloadStatistics {

    /**
     * 文件id
     */
    private String fileId;

    /**
     * 文件名
     */
    private String fileName;

    /**
     * Held as text like every other field here, so a number must be turned into a string first,
     * e.g. String.valueOf(2048L) gives "2048"; nothing checks that the text is numeric.
     */
    private String fileSize;

    /**
     * 业务id
     */
    private String biz;

    private String downloadType;

    /**
     * 下载状态
     */
    private String stat;

    /**
     * 下载耗时
     */
    private String downloadTime;

    /**
     * 错误码
     */
    private String errorCode;

    /**
     * 错误原因
     */
    private String errorInfo;

    /**
     * 连接的服务器地址
     */
    private String redirectIp;

    /**
     * 重定向次数
     */
    private String redirectNum;

    /**
     * 重定向耗时
     */
    private String redirectTime;


    /**
     * Despite the boolean-looking name this is a String like the rest; which text stands for yes
     * or no is decided by the caller, not by this class.
     */
    private String isManual;

    /**
     * 平均速度
     */
    private String avgSpeed;

    /**
     * 0表示ip,1表示域名
     */
    private String isHttpDns;

    private String recomType;

    /**
     * 补丁包的版本号
     */
    private String patch;

    private String dmiles;

    private String logInfo;


    /**
     * Setters store the reference as given, including null or empty text, and a later call
     * overwrites an earlier one, so the last setter call before the record is read wins.
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setIsHttpDns(String isHttpDns) {
        this.isHttpDns = isHttpDns;
    }

    public void setIsManual(String isManual) {
        this.isManual = isManual;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    public void setRecomType(String recomType) {
        this.recomType = recomType;
    }

    public void setRedirectIp(String redirectIp) {
        this.redirectIp = redirectIp;
    }

    public void setRedirectNum(String redirectNum) {
        this.redirectNum = redirectNum;
    }

    public void setRedirectTime(String redirectTime) {
        this.redirectTime = redirectTime;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    /**
     * Getters return the stored text unchanged, and null for any field never set, since no
     * constructor or initializer gives these fields a value.
     */
    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getBiz() {
        return biz;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public String getDmiles() {
        return dmiles;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }


    /**
     * [0-ip,1-domain]
     */
    public String getIsHttpDns() {
        return isHttpDns;
    }


    public String getIsManual() {
        return isManual;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public String getPatch() {
        return patch;
    }

    public String getRecomType() {
        return recomType;
    }

    public String getRedirectIp() {
        return redirectIp;
    }

    public String getRedirectNum() {
        return redirectNum;
    }

    public String getRedirectTime() {
        return redirectTime;
    }

    public String getStat() {
        return stat;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    @Override
    public String toString() {
        // Prints every field under a short key rather than its Java name, e.g. fileId as fid,
        // downloadType as dltype and errorCode as errcode, and moves logInfo to sit right after
        // errorInfo. String concatenation turns a field never set into the text null, so a fresh
        // object prints fid='null'.
        return "FileDownloadStatistics{" +
                "fid='" + fileId + '\'' +
                ", fname='" + fileName + '\'' +
                ", fsize='" + fileSize + '\'' +
                ", biz='" + biz + '\'' +
                ", dltype='" + downloadType + '\'' +
                ", stat='" + stat + '\'' +
                ", dtime='" + downloadTime + '\'' +
                ", errcode='" + errorCode + '\'' +
                ", errorinfo='" + errorInfo + '\'' +
                ", loginfo='" + logInfo + '\'' +
                ", redirectIp='" + redirectIp + '\'' +
                ", redirectnum='" + redirectNum + '\'' +
                ", redirecttime='" + redirectTime + '\'' +
                ", ismanual='" + isManual + '\'' +
                ", avgspeed='" + avgSpeed + '\'' +
                ", ishttpdns='" + isHttpDns + '\'' +
                ", recomtype='" + recomType + '\'' +
                ", patch='" + patch + '\'' +
                ", dmiles='" + dmiles + '\'' +
                '}';
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public void setDmiles(String dmiles) {
        this.dmiles = dmiles;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
