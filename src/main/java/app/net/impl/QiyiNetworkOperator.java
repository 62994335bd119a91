/*
 * Translates the adapter's HttpRequest into the library's Request by converting the method, body,
 * parser, DNS policy, performance callback and user callback. It then runs the request either
 * blocking (execute) or callback based (sendRequest). On the way back it turns Response2 into
 * HttpResponse and HttpException into HttpAdapterException. The operator keeps no state of its
 * own. sendRequest stores the built Request on the HttpRequest, and that stored object is what
 * cancel later uses.
 */
package app.net.impl;

import com.velreren.net.adapter.HttpAdapterException;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.INetworkOperator;
import com.velreren.net.adapter.IPerformaceDataCallback;
import com.velreren.net.adapter.IResponseParser;
import com.velreren.net.adapter.PostBody;
import com.velreren.net.adapter.RequestTag;
import com.velreren.net.adapter.ResponseCallback2;
import com.velreren.net.adapter.form.MultipartParams;
import com.velreren.net.adapter.form.MultipartParams.FormPart;
import com.velreren.net.adapter.parser.BaseResultParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.velreren.net.Request;
import org.velreren.net.Response2;
import org.velreren.net.callback.HeaderResponseCallback;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.d.NetworkResponse;
import org.velreren.net.entity.ByteArrayBody;
import org.velreren.net.entity.FormBody2;
import org.velreren.net.entity.IBody;
import org.velreren.net.entity.JsonBody;
import org.velreren.net.exception.HttpException;
import org.velreren.net.form.MultipartBody;
import org.velreren.net.httpengine.BaseDnsPolicy;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.performance.IRequestPerformanceDataCallback;
import org.velreren.net.performance.NetworkPerformanceEntity;

/**
 * 网络访问实现（基于OkHttp）
 */
public class QiyiNetworkOperator implements INetworkOperator {

    /**
     * Copies every field of the attached NetworkResponse when there is one. Without one, the
     * result carries only the message, cause text, errno and network time.
     */
    private HttpAdapterException toAdapterException(HttpException e, Request request) {
        HttpAdapterException httpAdapterException = new HttpAdapterException(e.getMessage());
        NetworkResponse response = e.getNetworkResponse();
        if (response != null) {
            httpAdapterException.content = response.content;
            httpAdapterException.contentLength = response.contentLength;
            httpAdapterException.data = response.data;
            httpAdapterException.finalUrl = response.finalUrl;
            httpAdapterException.headers = response.headers;
            httpAdapterException.httpVersion = response.httpVersion;
            httpAdapterException.multiHeaders = response.multiHeaders;
            httpAdapterException.notModified = response.notModified;
            httpAdapterException.protocolType = response.protocolType;
            httpAdapterException.stringContent = response.stringContent;
            httpAdapterException.statusCode = response.statusCode;
        }
        // An exception with no cause gets an empty string, not null.
        httpAdapterException.cause = e.getCause() != null ? e.getCause().toString() : "";
        httpAdapterException.errno = request.getErrno();
        httpAdapterException.networkTimeMs = e.getNetworkTimeMs();
        return httpAdapterException;
    }

    /**
     * Each body type is accepted only with its matching Java type: STRING and JSON need a String,
     * FORM a Map, BYTE_ARRAY a byte[] and POST_FILE a MultipartParams. A mismatch, such as
     * JSON_BODY holding a Map, falls through to the exception at the end. A null PostBody or a
     * null body yields no body at all.
     */
    private IBody toBody(PostBody postBody) {
        if (postBody == null || postBody.getBody() == null) {
            return null;
        }

        Object obj = postBody.getBody();
        PostBody.BodyType bodyType = postBody.getBodyType();

        IBody returnBody;
        //---字符串表单
        if (bodyType == PostBody.BodyType.STRING_BODY && obj instanceof String) {
            returnBody = new FormBody2((String) obj);
            applyBodyType(postBody, returnBody);
            return returnBody;
        }
        //---Json
        if (bodyType == PostBody.BodyType.JSON_BODY && obj instanceof String) {
            returnBody = new JsonBody((String) obj);
            applyBodyType(postBody, returnBody);
            return returnBody;
        }
        //---文本表单
        if (bodyType == PostBody.BodyType.FORM_BODY && obj instanceof Map) {
            returnBody = new ByteArrayBody((Map) obj);
            applyBodyType(postBody, returnBody);
            return returnBody;
        }
        //---直接的二进制数组
        if (bodyType == PostBody.BodyType.BYTE_ARRAY_BODY && obj instanceof byte[]) {
            returnBody = toByteBody((byte[]) obj);
            applyBodyType(postBody, returnBody);
            return returnBody;
        }
        //---多文件混合表单
        if (bodyType == PostBody.BodyType.POST_FILE_BODY && obj instanceof MultipartParams) {
            returnBody = toFileBody((MultipartParams) obj);
            applyBodyType(postBody, returnBody);
            return returnBody;
        }

        // Thrown from inside buildRequest, so an unsupported body fails before any request object
        // exists.
        throw new UnsupportedOperationException("Unknown body");
    }

    /**
     * Overrides the target only when a content type is given and differs from the target's. For
     * example, "application/json" with encoding "UTF-8" becomes "application/json; charset=UTF-8".
     * For bodies made by toByteBody both setters ignore their input, so this has no effect there.
     */
    private void applyBodyType(PostBody source, IBody target) {
        if (source.getContentType() != null && !source.getContentType().equals(target.getContentType())) {
            target.setParamsEncoding(source.getEncoding());
            target.setContentType(source.getContentType() + "; charset=" + source.getEncoding());
        }
    }

    /**
     * Adapts the adapter-side policy to the library's BaseDnsPolicy by delegating resolve to
     * getIpAddressListByHostName; a null policy gives null.
     */
    private IDnsPolicy toDnsPolicy(final com.velreren.net.adapter.IDnsPolicy policy) {
        if (policy != null) {
            return new BaseDnsPolicy() {
                @Override
                public List<InetAddress> resolve(String host) {
                    return policy.getIpAddressListByHostName(host);
                }
            };
        }

        return null;
    }

    /**
     * Returns null for no callback. ResponseCallback2 gets a HeaderResponseCallback so the
     * response headers reach onSuccess. Any other callback gets a plain callback that first writes
     * request info and the tag back to the HttpRequest. Only that second branch does the
     * write-back.
     */
    private <T> org.velreren.net.callback.IHttpCallback<T> toHttpCallback(final HttpRequest request, final Request netRequest, final INetworkCallback<T> callback) {
        if (callback == null) return null;
        if (callback instanceof ResponseCallback2) {
            return new HeaderResponseCallback<T>() {
                @Override
                public void onErrorResponse(HttpException e) {
                    callback.onErrorResponse(toAdapterException(e, netRequest));
                }

                @Override
                public void onSuccess(T response, Map<String, List<String>> headers) {
                    ((ResponseCallback2<T>) callback).onSuccess(response, headers);
                }
            };
        }

        // setFollowUpInfo and setEntity run before the user callback, so the callback can already
        // read both from its HttpRequest.
        return new org.velreren.net.callback.IHttpCallback<T>() {
            @Override
            public void onErrorResponse(HttpException e) {
                request.setFollowUpInfo(netRequest.getRequestInfo());
                request.setEntity(toNetworkEntity(netRequest));
                callback.onErrorResponse(toAdapterException(e, netRequest));
            }

            @Override
            public void onResponse(T response) {
                request.setFollowUpInfo(netRequest.getRequestInfo());
                request.setEntity(toNetworkEntity(netRequest));

                callback.onResponse(response);
            }
        };
    }

    /**
     * Maps the five shared methods one to one; any other value falls back to GET.
     */
    private org.velreren.net.Request.Method toMethod(HttpRequest.Method method) {
        switch (method) {
            case GET:
                return org.velreren.net.Request.Method.GET;
            case POST:
                return org.velreren.net.Request.Method.POST;
            case PUT:
                return org.velreren.net.Request.Method.PUT;
            case DELETE:
                return org.velreren.net.Request.Method.DELETE;
            case HEAD:
                return org.velreren.net.Request.Method.HEAD;
        }

        return org.velreren.net.Request.Method.GET;
    }

    /**
     * A BaseResultParser becomes a BaseResponseConvert that exposes both fetchData and parse. In
     * it, non-IO exceptions are wrapped so that only IOException escapes. Any other parser gets a
     * plain convert that counts every non-null result as successful data.
     */
    private <T> IResponseConvert<T> toResponseConvert(final IResponseParser<T> parser) {
        if (parser == null) return null;

        if (parser instanceof BaseResultParser) {
            return new BaseResponseConvert<T>() {
                @Override
                public T fetchData(String url, String json) throws IOException {
                    try {
                        return ((BaseResultParser<T>) parser).fetchData(url, json);
                    } catch (IOException e) {
                        // An IOException is rethrown as is so it is not wrapped a second time by
                        // the catch below.
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }

                @Override
                public T convert(byte[] data, String url) throws IOException {
                    try {
                        return parser.parse(data, url);
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
            };
        }
        return new IResponseConvert<T>() {
            @Override
            public T convert(byte[] data, String url) throws Exception {
                return parser.parse(data, url);
            }

            @Override
            public boolean isSuccessData(T obj) {
                return obj != null;
            }
        };
    }

    /**
     * Returns null when the request has no performance callback; otherwise forwards the list of
     * maps unchanged.
     */
    private IRequestPerformanceDataCallback toPerformanceCallback(final IPerformaceDataCallback callback) {
        if (callback != null) {
            return new IRequestPerformanceDataCallback() {
                @Override
                public void onRequestEnd(List<HashMap<String, Object>> maps) {
                    callback.onRequestEnd(maps);
                }
            };
        }
        return null;
    }

    /**
     * All conversions run here, so a bad body or parser fails while the request is being built.
     * The flags below are applied after the chained setters.
     */
    private <T> Request<T> buildRequest(HttpRequest<T> request) {
        org.velreren.net.Request.Builder<T> builder = new org.velreren.net.Request.Builder<T>()
                .url(request.getUrl())
                .method(toMethod(request.getMethod()))
                .timeOut(request.getConnectTimeout(), request.getReadTimeout(), request.getWriteTimeout())
                .retryTime(request.getRetryTime())
                .setBody(toBody(request.getPostBody()))
                .addParams(request.getFormParams())
                .addHeaders(request.getHeaders())
                .parser(toResponseConvert(request.getParser()))
                .retryOnSslError(request.isRetryOnSslError())
                .dnsPolicy(toDnsPolicy(request.getDnsPolicy()))
                .performanceDataCallback(toPerformanceCallback(request.getPerformanceCallback()));

        // The request's choice of common and net-sec params goes to the builder, which only
        // records it: nothing here adds either.
        if (!request.isAutoAddCommonParams()) {
            builder.disableAutoAddParams();
        }

        if (request.isAutoAddNetSecParams()) {
            builder.autoAddNetSecParams();
        }

        // Marks the library request as synchronous when the adapter request asks for it.
        if (request.isSync()) {
            builder.sync();
        }

        // The request's generic type is passed to build with the rest of the builder state.
        return builder.build(request.getGenericType());
    }

    /**
     * Headers come from the cache entry and are null when the response has none. Errors come back
     * through the exception field, not as a thrown exception.
     */
    private <T> HttpResponse<T> toAdapterResponse(Response2<T> response2) {
        return new HttpResponse.Builder<T>()
                .setResult(response2.result)
                .setCode(response2.code)
                .setContentLength(response2.contentLength)
                .setException(response2.exception)
                .setFinalUrl(response2.finalUrl)
                .setHeaders(response2.cacheEntry == null ? null : response2.cacheEntry.responseHeaders)
                .build();
    }

    /**
     * The content type is always form-urlencoded with charset UTF-8, because both setters ignore
     * their input. For example, create() sends the bytes as "application/x-www-form-urlencoded;
     * charset=UTF-8".
     */
    private IBody toByteBody(final byte[] bytes) {
        return new IBody() {
            @Override
            public RequestBody create() {
                return RequestBody.create(MediaType.parse(getContentType()), bytes);
            }

            @Override
            public String getContentType() {
                return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
            }

            @Override
            public void setContentType(String contentType) {

            }

            @Override
            public String getParamsEncoding() {
                return "UTF-8";
            }

            @Override
            public void setParamsEncoding(String paramsEncoding) {

            }
        };
    }

    /**
     * Adds the file parts first, then the plain params. A part with a File uses it even if it also
     * has bytes. A part with neither is skipped. Each param value is cast to String, so any other
     * type throws ClassCastException.
     */
    private IBody toFileBody(MultipartParams multipartParams) {
        MultipartBody.Builder builder = new MultipartBody.Builder();

        if (multipartParams.getFiles() != null) {
            for (FormPart p : multipartParams.getFiles()) {
                if (p.getFile() != null) {//---由文件构造
                    builder.addFile(p.getKey(), p.getFileName(), p.getFile());
                } else if (p.getBytes() != null) {//---由字节构造
                    builder.addBytes(p.getKey(), p.getFileName(), p.getBytes());
                }
            }
        }

        if (multipartParams.getParams() != null) {
            for (String key : multipartParams.getParams().keySet()) {
                builder.addParam(key, (String) multipartParams.getParams().get(key));
            }
        }

        return builder.build();
    }

    /**
     * Yields a tag only when both a performance record and its entity exist; otherwise it returns
     * null.
     */
    private RequestTag toNetworkEntity(Request request) {
        if (request.getPerformanceRecord() != null) {
            NetworkPerformanceEntity networkPerformanceEntity = request.getPerformanceRecord().getEntity();
            if(networkPerformanceEntity != null) {
                RequestTag requestTag = new RequestTag();
                // the tag the last attempt's OkHttp call carried
                requestTag.tag = networkPerformanceEntity.getLastStatisticsEntity().tag;
                return requestTag;
            }
        }
        return null;
    }

    @Override
    public <T> void cancel(HttpRequest<T> request) {
        // Only a request started by sendRequest has a stored Request, so cancel does nothing for
        // execute calls or for requests that were never sent.
        if (request.getConvertRequest() != null && request.getConvertRequest() instanceof Request) {
            ((Request) request.getConvertRequest()).cancel();
        }
    }

    @Override
    public <T> HttpResponse<T> execute(HttpRequest<T> request) {
        // Runs on the calling thread; the follow-up info is set only after execute returns.
        Request<T> r = buildRequest(request);
        Response2<T> res = r.execute();

        request.setFollowUpInfo(r.getRequestInfo());
        return toAdapterResponse(res);
    }

    @Override
    public <T> void sendRequest(HttpRequest<T> request) {
        Request<T> r = buildRequest(request);
        // Stored before sending so that cancel can find the Request while the call is still in
        // flight.
        request.setConvertRequest(r);
        r.sendRequest(toHttpCallback(request, r, request.getCallback()));
    }
}
