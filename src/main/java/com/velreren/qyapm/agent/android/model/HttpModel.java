package com.velreren.qyapm.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.qyapm.agent.android.QyApm;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One HTTP call: what was requested, how it went, and how long each phase took (ms). While a call
 * runs the event listener keeps start marks in the phase fields and turns them into durations when
 * the phase ends. Stored in MMKV as a Parcelable until it is delivered. Some phases are read under
 * the names of the collector (connect, ssl, request, first byte, response) and some under the
 * names of the report (tcp, tsl, send, wait, receive).
 */
public class HttpModel extends ApmModel implements Parcelable {
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private String url = "";
    private String startDate = "";
    private String scheme = "";
    private String host = "";
    private String path = "";
    private String query = "";
    private String method = "";
    private String methodType = "";
    private String protocol;
    private String statusCode = "";
    private String serverIp;
    private int serverPort;
    private String connection = "";
    private String contentEncoding = "";
    private int errorCode;
    private String errorMessage = "";
    private String appTag;
    private String extraData = "";
    private String callId = "";
    private long totalTime;
    private long queueTime;
    private long dnsTime;
    private long connectTime;
    private long sslTime;
    private long requestTime;
    private long requestHeaderTime;
    private long firstByteTime;
    private long serverTime;
    private long responseTime;
    private long requestSize;
    private long responseSize;

    public HttpModel() {
    }

    public HttpModel(HttpModel m) {
        Parcel parcel = Parcel.obtain();
        m.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        readFrom(parcel);
        parcel.recycle();
    }

    private HttpModel(Parcel in) {
        readFrom(in);
    }

    private void readFrom(Parcel in) {
        url = in.readString();
        startDate = in.readString();
        scheme = in.readString();
        host = in.readString();
        path = in.readString();
        query = in.readString();
        method = in.readString();
        methodType = in.readString();
        protocol = in.readString();
        statusCode = in.readString();
        serverIp = in.readString();
        serverPort = in.readInt();
        connection = in.readString();
        contentEncoding = in.readString();
        errorCode = in.readInt();
        errorMessage = in.readString();
        appTag = in.readString();
        extraData = in.readString();
        callId = in.readString();
        totalTime = in.readLong();
        queueTime = in.readLong();
        dnsTime = in.readLong();
        connectTime = in.readLong();
        sslTime = in.readLong();
        requestTime = in.readLong();
        requestHeaderTime = in.readLong();
        firstByteTime = in.readLong();
        serverTime = in.readLong();
        responseTime = in.readLong();
        requestSize = in.readLong();
        responseSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(startDate);
        dest.writeString(scheme);
        dest.writeString(host);
        dest.writeString(path);
        dest.writeString(query);
        dest.writeString(method);
        dest.writeString(methodType);
        dest.writeString(protocol);
        dest.writeString(statusCode);
        dest.writeString(serverIp);
        dest.writeInt(serverPort);
        dest.writeString(connection);
        dest.writeString(contentEncoding);
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
        dest.writeString(appTag);
        dest.writeString(extraData);
        dest.writeString(callId);
        dest.writeLong(totalTime);
        dest.writeLong(queueTime);
        dest.writeLong(dnsTime);
        dest.writeLong(connectTime);
        dest.writeLong(sslTime);
        dest.writeLong(requestTime);
        dest.writeLong(requestHeaderTime);
        dest.writeLong(firstByteTime);
        dest.writeLong(serverTime);
        dest.writeLong(responseTime);
        dest.writeLong(requestSize);
        dest.writeLong(responseSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HttpModel> CREATOR = new Creator<HttpModel>() {
        @Override
        public HttpModel createFromParcel(Parcel in) {
            return new HttpModel(in);
        }

        @Override
        public HttpModel[] newArray(int size) {
            return new HttpModel[size];
        }
    };

    // ---------- what was requested ----------

    public String getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url == null ? "" : url.toString();
    }

    /** The start as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in GMT. */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTp() {
        return startDate;
    }

    /** The start in ms since the epoch; 0 when unknown. */
    public long getStartTime() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(startDate).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getProto() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    // ---------- how it went ----------

    public String getProtocol() {
        return protocol;
    }

    public String getProtoVersion() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getHttpCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getConn() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getComp() {
        return contentEncoding;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public int getErrno() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrmsg() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public long getReqLen() {
        return requestSize;
    }

    public void setRequestSize(long requestSize) {
        this.requestSize = requestSize;
    }

    public long getRespLen() {
        return responseSize;
    }

    public void setResponseSize(long responseSize) {
        this.responseSize = responseSize;
    }

    /** The app's tag for calls it reported itself. */
    public String getAppTt() {
        return appTag;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    /** Extra report fields as JSON text. */
    public String getExtraJson() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    /** The sample rate the call was reported under (1 in N). */
    public int getFixedSr() {
        return QyApm.getReportRate();
    }

    // ---------- timings ----------

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getQueueTime() {
        return queueTime;
    }

    public void setQueueTime(long queueTime) {
        this.queueTime = queueTime;
    }

    public long getDnsTime() {
        return dnsTime;
    }

    public void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public long getTcpTime() {
        return connectTime;
    }

    public void setTcpTime(long tcpTime) {
        this.connectTime = tcpTime;
    }

    public long getTcpConnTime() {
        return connectTime;
    }

    public long getSslTime() {
        return sslTime;
    }

    public void setSslTime(long sslTime) {
        this.sslTime = sslTime;
    }

    public long getTslTime() {
        return sslTime;
    }

    public void setTslTime(long tslTime) {
        this.sslTime = tslTime;
    }

    /** Sending the request, headers and body. */
    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getReqTime() {
        return requestTime;
    }

    public long getSendRequestTime() {
        return requestTime;
    }

    public void setSendRequestTime(long sendRequestTime) {
        this.requestTime = sendRequestTime;
    }

    /** Sending the request headers. */
    public void setRequestHeaderTime(long requestHeaderTime) {
        this.requestHeaderTime = requestHeaderTime;
    }

    public long getSendTime() {
        return requestHeaderTime;
    }

    /** From the end of the request body, or of the headers when there is none, to the response headers. */
    public long getFirstByteTime() {
        return firstByteTime;
    }

    public void setFirstByteTime(long firstByteTime) {
        this.firstByteTime = firstByteTime;
    }

    public long getWaitResponseTime() {
        return firstByteTime;
    }

    public void setWaitResponseTime(long waitResponseTime) {
        this.firstByteTime = waitResponseTime;
    }

    /** From the end of the request headers to the response headers. */
    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getWaitTime() {
        return serverTime;
    }

    /** Receiving the response. */
    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public long getRespTime() {
        return responseTime;
    }

    public long getReceiveResponseTime() {
        return responseTime;
    }

    public void setReceiveResponseTime(long receiveResponseTime) {
        this.responseTime = receiveResponseTime;
    }

    // ---------- storage ----------

    /** About how many bytes the call adds to a report. */
    public long getSize() {
        return 256 + url.length() + query.length() + errorMessage.length() + (extraData == null ? 0 : extraData.length());
    }

    public String getDescription() {
        return method + " " + host + path + " -> " + statusCode;
    }
}
