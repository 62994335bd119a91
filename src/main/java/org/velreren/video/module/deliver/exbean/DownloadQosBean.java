/*
 * Holds the fields of one download statistics message, tagged by its annotation with a message
 * name, a request URL and an encode flag. actionType and contentType start with fixed text; the
 * others stay null until a caller assigns them.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * Download statistics
 */
@SuppressWarnings("ALL")
@MessageAnnotation(isEncode = true, name = "download_qos", requestUrl = "http://stats.example/b")
public class DownloadQosBean {
    // (t)action type
    public String actionType = "11";

    // ct
    public String contentType = "150204_offln";

    // dltype
    public String downloadType;

    // dlerr
    public String errorCode;

    // dlerrdesc
    public String errorDesc;

    // stat
    public String stat;

    // qpid
    public String qpid;

    // ra
    public String ra;

    // tm1
    public String tm1;

    // filesz
    public String fileSize;

    // cubev
    public String cubeVersion;

    // ht
    public String htType;

    public String extraK;

    public String extraL;

    public String extraM;

    @Override
    public String toString() {
        // Builds a debug line of twelve fields under their short keys; extraK, extraL and extraM
        // are not in it, and null fields print as the text null.
        return "DeliverDownloadStatistics{" +
                "t='" + actionType + '\'' +
                ", ct='" + contentType + '\'' +
                ", dltype='" + downloadType + '\'' +
                ", dlerr='" + errorCode + '\'' +
                ", dlerrdesc='" + errorDesc + '\'' +
                ", stat='" + stat + '\'' +
                ", qpid='" + qpid + '\'' +
                ", ra='" + ra + '\'' +
                ", tm1='" + tm1 + '\'' +
                ", filesz='" + fileSize + '\'' +
                ", cubev='" + cubeVersion + '\'' +
                ", ht='" + htType + '\'' +
                '}';
    }
}
