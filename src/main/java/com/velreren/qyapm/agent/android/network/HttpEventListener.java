/*
 * Times one OkHttp call through its event callbacks and turns the result into an HttpModel that is
 * handed to NetworkCollector. callStart creates the model unless ResourceUrlFilter blocks the URL.
 * Every later callback returns early while the model is null, so a blocked call, or one whose
 * model failed to build, records nothing. Each timing field first holds an elapsedRealtime start
 * stamp, which its matching end event overwrites with the duration, so each start must come before
 * its end. callEnd or callFailed closes the total time, adds response details, request size and
 * any error code, then records both the model and the request's bytes.
 */
package com.velreren.qyapm.agent.android.network;

import android.os.SystemClock;

import com.velreren.qyapm.agent.android.call.CallIds;
import com.velreren.qyapm.agent.android.filter.ResourceUrlFilter;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.utils.HeaderUtils;
import com.velreren.qyapm.agent.android.utils.RequestSizes;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class HttpEventListener extends EventListener {
    /**
     * The literal Z suffix only matches the time because the constructor sets the zone to GMT.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * One model per listener means one listener serves a single call.
     */
    private HttpModel model;

    /**
     * Kept from responseHeadersEnd so that status, headers and body length are read only when the
     * call finishes.
     */
    private Response response;
    private ResourceUrlFilter traceFilter;

    public HttpEventListener() {
        super();

        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.traceFilter = new ResourceUrlFilter();
    }

    // convert the IOException type to an error code
    private void setErrorCode(HttpModel model, IOException ioe) {
        // A null exception means no error: code 0 and an empty message.
        if (null == ioe) {
            model.setErrorCode(0);
            model.setErrorMessage("");
        } else {
            // The message joins the exception's canonical class name and its message; a null
            // message shows as the text null.
            model.setErrorMessage(ioe.getClass().getCanonicalName() + ": " + ioe.getMessage());

            if (ioe instanceof MalformedURLException) {
                model.setErrorCode(2);
            }

            // The first matching type in this chain wins. The SocketException subtypes are tested
            // before SocketException itself, so a ConnectException gets 5, not 12. Any IOException
            // the chain does not match gets 1.
            if (ioe instanceof UnknownHostException) {
                model.setErrorCode(3);
            } else if (ioe instanceof BindException) {
                model.setErrorCode(4);
            } else if (ioe instanceof ConnectException) {
                model.setErrorCode(5);
            } else if (ioe instanceof SSLException) {
                model.setErrorCode(6);
            } else if (ioe instanceof SocketTimeoutException) {
                model.setErrorCode(7);
            } else if (ioe instanceof HttpRetryException) {
                model.setErrorCode(8);
            } else if (ioe instanceof NoRouteToHostException) {
                model.setErrorCode(9);
            } else if (ioe instanceof PortUnreachableException) {
                model.setErrorCode(10);
            } else if (ioe instanceof ProtocolException) {
                model.setErrorCode(11);
            } else if (ioe instanceof SocketException) {
                model.setErrorCode(12);
            } else if (ioe instanceof UnknownServiceException) {
                model.setErrorCode(13);
            } else {
                model.setErrorCode(1);
            }
        }
    }

    private void setProtocol(HttpModel model, Connection connection) {
        try {
            // A failure here is only printed, leaving the protocol for connectionReleased to fill
            // while it is still null.
            model.setProtocol(connection.protocol().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillResponseInfo(HttpModel model, Response response) {
        // Overwrites the protocol taken from the connection with the response's lower-cased one.
        model.setProtocol(response.protocol().toString().toLowerCase());
        model.setStatusCode(Integer.toString(response.code()));

        try {
            //get response size, starting with the status line
            long responseSize = response.request().url().scheme().length() + 5 +
                Integer.toString(response.code()).length() + 1 +
                response.message().length() + 1;

            // Each header adds its name, ": ", its value and a newline. For example, scheme http,
            // status 200 OK and one header Date: x give 16 for the status line (4+5+3+1+2+1), 8
            // for the header and 1 for the blank line, 25 before the body.
            for (int i = 0; i < response.headers().size(); i++) {
                String name = response.headers().name(i);
                String value = response.headers().value(i);
                responseSize += (name.length() + 2/* for ": " */ + value.length() + 1 /* for new line */);
            }

            responseSize += 1; // for new line
            responseSize += (response.body() != null) ? response.body().contentLength() : 0; // for body

            model.setResponseSize(responseSize);

            // When Connection is absent or empty, Proxy-Connection is used instead. The value is
            // stored lower-cased.
            String connection = response.header("Connection", "");
            // try proxy connection
            if (connection == null || connection.length() == 0) {
                connection = response.header("Proxy-Connection", "");
            }

            if (null != connection) {
                model.setConnection(connection.toLowerCase());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillRemoteAddress(HttpModel model, Connection connection) {
        // Returning early leaves server ip and port unset.
        if (connection == null) return;

        SocketAddress socketAddress = getRemoteSocketAddress(connection);
        if (socketAddress != null) {
            InetSocketAddress address = (InetSocketAddress) socketAddress;
            model.setServerIp(address.getAddress().getHostAddress());
            model.setServerPort(address.getPort());
        }
    }

    /**
     * startTime is wall-clock and only sets the reported date. stampTime is an elapsedRealtime
     * stamp that seeds both total and queue time, so those two fields stay equal until
     * endQueueTime runs. Any exception yields null, which leaves the whole call unrecorded.
     */
    private HttpModel createModel(long startTime, long stampTime, Request request) {
        try {
            String query = request.url().url().getQuery();
            HttpModel model = new HttpModel();
            model.setStartDate(dateFormat.format(new Date(startTime)));
            model.setTotalTime(stampTime);
            model.setScheme(request.url().scheme().toLowerCase());
            model.setUrl(request.url().url());
            model.setHost(request.url().url().getHost());
            model.setPath(request.url().url().getPath());
            model.setQuery(query == null ? "" : query);
            model.setMethod(request.method().toLowerCase());
            model.setMethodType(HeaderUtils.toUpper(request.method()));

            // Start stamp; dnsStart, or connectionAcquired for a pooled connection, turns it into
            // the time from callStart to that event.
            model.setQueueTime(stampTime);
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private SocketAddress getRemoteSocketAddress(Connection connection) {

        try {
            // Any failure while reading the socket gives null, and fillRemoteAddress then leaves
            // ip and port unset.
            return connection.socket().getRemoteSocketAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void finishModel(Call call, IOException ioe) {
        if (model == null) return;
        // Turns the callStart stamp into the call's total duration in elapsedRealtime
        // milliseconds.
        model.setTotalTime(SystemClock.elapsedRealtime() - model.getTotalTime());

        if (null != response) {
            fillResponseInfo(model, response);
            model.setContentEncoding(HeaderUtils.getContentEncoding(response));
        }

        // get request size
        long requestSize = RequestSizes.getRequestSize(call.request());

        model.setRequestSize(requestSize);

        // callEnd passes null, so only callFailed writes an error code and message here.
        if (ioe != null) {
            setErrorCode(model, ioe);
        }

        // record the bytes of the request
        NetworkCollector.getInstance().recordFlowCache(call.request().url(), requestSize);
        // The key is the text form of the id CallIds gives this call.
        NetworkCollector.getInstance().recordModel(String.valueOf(CallIds.idOf(call)), model);
    }

    @Override
    public void callEnd(Call call) {
        finishModel(call, null);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        finishModel(call, ioe);
    }

    @Override
    public void callStart(Call call) {
        // A null request, a null URL or a blocked URL leaves model null, which turns every later
        // callback into a no-op.
        Request request = call.request();
        if (request == null) return;
        if (request.url() == null) return;
        if (traceFilter.isBlockedHttpUrl(request.url())) return;

        // Only the first callStart builds the model; a repeated one keeps the existing timings.
        if (model == null) {
            model = createModel(
                System.currentTimeMillis(),
                SystemClock.elapsedRealtime(),
                request
            );
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (model == null) return;
        // connectStart left a stamp here, so this leaves the connect duration. A failed attempt is
        // closed the same way, and a retry's connectStart restamps the field, so only the last
        // attempt's duration remains.
        model.setConnectTime(SystemClock.elapsedRealtime() - model.getConnectTime());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        if (model == null) return;
        model.setConnectTime(SystemClock.elapsedRealtime() - model.getConnectTime());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (model == null) return;
        model.setConnectTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (connection == null) return;
        if (model == null) return;

        // Address and protocol are read as soon as a connection is assigned, whether it is pooled
        // or new.
        fillRemoteAddress(model, connection);
        setProtocol(model, connection);
        // A pooled connection comes without a DNS lookup, so the queue time ends here instead.
        endQueueTime();
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        if (connection == null) return;
        if (model == null) return;

        // fill in whatever connectionAcquired did not set
        if (model.getServerIp() == null) {
            fillRemoteAddress(model, connection);
        }

        if (model.getProtocol() == null) {
            setProtocol(model, connection);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if (model == null) return;
        // dnsStart left a stamp here, so this leaves the lookup duration. A second lookup restamps
        // the field and replaces the first.
        model.setDnsTime(SystemClock.elapsedRealtime() - model.getDnsTime());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (model == null) return;
        // Only the first lookup ends the queue time, unless connectionAcquired ended it already; a
        // follow-up to another host looks up again.
        endQueueTime();
        model.setDnsTime(SystemClock.elapsedRealtime());
    }

    /**
     * Turns the queue time into the time from callStart to now, while it still holds the start
     * stamp it shares with the total time, so only the first of dnsStart and connectionAcquired
     * ends it.
     */
    private void endQueueTime() {
        // Example: a stamp of 1000 at callStart and dnsStart at 1030 give a queue time of 30. That
        // no longer equals the total stamp of 1000, so later calls leave it alone.
        if (model.getQueueTime() == model.getTotalTime()) {
            model.setQueueTime(SystemClock.elapsedRealtime() - model.getQueueTime());
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (model == null) return;
        // firstByteTime still holds the stamp from requestHeadersEnd, so this adds the body write
        // time to the header write time.
        model.setRequestTime(model.getRequestTime() + SystemClock.elapsedRealtime() - model.getFirstByteTime());
        // Restamped so that responseHeadersEnd measures time to first byte from the end of the
        // body write.
        model.setFirstByteTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void requestBodyStart(Call call) {
    }

    // Procedure: requestHeadersStart->requestHeadersEnd->requestBodyStart->requestBodyEnd->responseHeadersStart->responseHeadersEnd
    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (model == null) return;
        // requestTime still holds the stamp from requestHeadersStart, so this is the header write
        // time; request time starts out as the same span.
        model.setRequestHeaderTime(SystemClock.elapsedRealtime() - model.getRequestTime());
        model.setRequestTime(SystemClock.elapsedRealtime() - model.getRequestTime());
        // Start stamp for time to first byte, kept for a bodiless request such as a GET, which
        // gets no body callbacks; requestBodyEnd restamps it after a body.
        model.setFirstByteTime(SystemClock.elapsedRealtime());
        // Server time runs from the end of the request headers to the end of the response headers,
        // so it includes any body write.
        model.setServerTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (model == null) return;
        // requestHeadersEnd closes this stamp and requestBodyEnd adds any body, so request time
        // covers headers and body.
        model.setRequestTime(SystemClock.elapsedRealtime());
        // The header time gets its own stamp, which requestHeadersEnd closes.
        model.setRequestHeaderTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (model == null) return;
        // Closes the stamp from responseHeadersStart, so response time covers reading both headers
        // and body.
        model.setResponseTime(SystemClock.elapsedRealtime() - model.getResponseTime());
    }

    @Override
    public void responseBodyStart(Call call) {

    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (model == null) return;
        // Stored for finishModel; the body is not touched here.
        this.response = response;
        // Both durations end at the response headers. First byte time counts from the end of the
        // request write, and server time from the end of the request headers.
        model.setFirstByteTime(SystemClock.elapsedRealtime() - model.getFirstByteTime());
        model.setServerTime(SystemClock.elapsedRealtime() - model.getServerTime());
    }

    @Override
    public void responseHeadersStart(Call call) {
        if (model == null) return;
        model.setResponseTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (model == null) return;
        // Closes the handshake stamp from secureConnectStart; calls without TLS never set this
        // field through these callbacks.
        model.setSslTime(SystemClock.elapsedRealtime() - model.getSslTime());
    }

    @Override
    public void secureConnectStart(Call call) {
        if (model == null) return;
        model.setSslTime(SystemClock.elapsedRealtime());
    }
}
