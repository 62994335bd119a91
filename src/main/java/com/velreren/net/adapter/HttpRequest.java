/*
 * Describes one HTTP call and hands it to the operator registered on the NetworkManager singleton.
 * A caller fills a Builder, and build() checks that either a response class or a parser is
 * present. The constructor then copies the builder's settings into package-visible fields, which
 * the operator reads through the getters. send() dispatches asynchronously with a callback,
 * execute() blocks for an HttpResponse, and cancel() forwards to the operator; none of them
 * reaches the operator until NetworkManager.init has run. The request also keeps the Looper of the
 * thread that built it, or the main Looper when that thread has none.
 */
package com.velreren.net.adapter;

import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 请求方法及请求数据信息
 *
 * @param <T>
 */
public class HttpRequest<T> {
	//URL
	String url = null;
	//请求头信息
	Map<String, String> headers = null;
	//请求方法
	Method method = null;
	//表单参数
	Map<String, String> formParams = null;
	//post参数 body
	PostBody postBody = null;
	//连接超时时间 ms
	int connectTimeout = 0;
	//读超时时间 ms
	int readTimeout = 0;
	//写超时时间 ms
	int writeTimeout = 0;
	//重试次数
	int retryTime = 0;
	//是否需要添加公参
	boolean autoAddCommonParams = false;

	//是否需要添加netsec header
	@Deprecated
	boolean autoAddNetSecParams = false;

//	是否需要在url中添加netsec相关信息
	boolean addNetSecIpPort = false;

	/**
	 * When null, build() demands a parser; parseGenericType can fill it from an anonymous Builder
	 * subclass.
	 */
	Class<T> genericType = null;//Class<T> 需要返回的数据类型
	/**
	 * Starts as the builder's callback and is replaced by the argument of send(), but only when
	 * the manager is initialized.
	 */
	INetworkCallback<T> callback = null;//RequestCallBack<T> 请求返回类型
	Map<String, Object> params = null;//请求参数
	IResponseParser parser = null;//IResponseParser 解析器
	boolean autoCheckGenericType = false;
	boolean sync;
	/**
	 * Defaults to true, matching the Builder default, so SSL failures are retried unless the
	 * builder turns this off.
	 */
	boolean retryOnSslError = true;
	/**
	 * The constructor does not fill this; it is set only through setFollowUpInfo after the request
	 * is built.
	 */
	JSONArray followUpInfo;
	IDnsPolicy dnsPolicy = null;
	/**
	 * The constructor does not fill this; it is set only through setEntity, and getEntityTag reads
	 * its tag.
	 */
	RequestTag entity = null;
	IPerformaceDataCallback performanceCallback = null;
	/**
	 * NORMAL unless the builder chose another priority.
	 */
	RequestPriority priority = RequestPriority.NORMAL;
//	Android Looper
	Looper looper;
	/**
	 * 本次请求的转换对象，默认为null
	 */
    Object convertRequest = null;
    /**
     * Trace id is on and request serial number is off by default; the setters below can override
     * the builder's values after build().
     */
    boolean addTraceId = true;
    boolean addReqSn = false;

	/**
	 * 构造函数
	 *
	 * @param builder
	 */

	public HttpRequest(Builder<T> builder) {
		// Maps and objects are assigned by reference, not copied. For example, the header map
		// created in the Builder constructor is the same object here, so headers added to the
		// builder after build() also appear in this request.
		url = builder.url;
		headers = builder.headers;
		method = builder.method;
		formParams = builder.formParams;
		postBody = builder.postBody;
		connectTimeout = builder.connectTimeout;
		readTimeout = builder.readTimeout;
		writeTimeout = builder.writeTimeout;
		retryTime = builder.retryTime;
		autoAddCommonParams = builder.autoAddCommonParams;
		autoAddNetSecParams = builder.autoAddNetSecParams;
		addNetSecIpPort = builder.addNetSecIpPort;
		genericType = builder.genericType;
		callback = builder.callback;
		params = builder.params;
		parser = builder.parser;
		// Looper.myLooper() is null on threads without a looper, so requests built on plain worker
		// threads fall back to the main looper. The choice is fixed at construction, meaning on
		// the thread that calls build().
		looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		sync = builder.sync;
		retryOnSslError = builder.retryOnSslError;
		dnsPolicy = builder.dnsPolicy;
		performanceCallback = builder.performanceCallback;
		priority = builder.priority;
		addTraceId = builder.addTraceId;
		addReqSn = builder.addReqSn;
	}

	private RequestTag getEntity() {
		return entity;
	}

	public boolean isAutoAddCommonParams() {
		return autoAddCommonParams;
	}

	@Deprecated
	public boolean isAutoAddNetSecParams() {
		return autoAddNetSecParams;
	}

	public boolean isSync() {
		return sync;
	}

	public boolean isAutoCheckGenericType() {
		return autoCheckGenericType;
	}

	public boolean isRetryOnSslError() {
		return retryOnSslError;
	}

	/**
	 * 发送请求
	 * 请求的封装类构建需要在发请求之前
	 *
	 * @param callback
	 */
	public void send(INetworkCallback<T> callback) {
		// The callback is stored only on the initialized path, before the operator runs, so the
		// operator can read it through getCallback().
		if (NetworkManager.getInstance().isInitialized()) {
			this.callback = callback;
			//将该request交由operator发送
			NetworkManager.getInstance().operator.sendRequest(this);
		} else {
			// When not initialized, the error is delivered synchronously on the calling thread and
			// the operator is never reached. A null callback makes the failure silent.
			if (callback != null) {
				callback.onErrorResponse(new Exception("Not Initialized."));
			}
		}
	}

    public void setAddReqSn(boolean addReqSn) {
        this.addReqSn = addReqSn;
    }

    public void setAddTraceId(boolean addTraceId) {
        this.addTraceId = addTraceId;
    }

    public void setConvertRequest(Object convertRequest) {
        this.convertRequest = convertRequest;
    }

    public void setFollowUpInfo(JSONArray followUpInfo) {
		this.followUpInfo = followUpInfo;
	}

	public void setEntity(RequestTag entity) {
		this.entity = entity;
	}

	/**
	 * 取消请求
	 */
	public void cancel() {
		this.autoCheckGenericType = true;
		// Before init there is no operator call, so cancel has no effect.
		if (NetworkManager.getInstance().isInitialized()) {
			NetworkManager.getInstance().operator.cancel(this);
		}
	}

	/**
	 * 执行该请求
	 * 阻塞接口
	 *
	 * @return
	 */
	public HttpResponse<T> execute(){
		HttpResponse<T> response = null;
		// Returns null instead of throwing when the manager is not initialized, so callers of this
		// blocking call must check for null.
		if (NetworkManager.getInstance().isInitialized()) {
			response = NetworkManager.getInstance().operator.execute(this);
		}
		return response;
	}

	/**
	 * getters
	 */

	/**
	 * 获取请求参数
	 *
	 * @return
	 */
	public PostBody getPostBody() {
		return postBody;
	}

	/**
	 * 获取连接超时时间
	 *
	 * @return
	 */
	public int getConnectTimeout() {
		return connectTimeout;
	}

	public Object getConvertRequest() {
        return convertRequest;
    }

	/**
	 * 自定义的域名解析器
	 *
	 * @return
	 */
	public IDnsPolicy getDnsPolicy() {
		return dnsPolicy;
	}

	public Map<String, Object> getParams() {
		return params;
	}

    public JSONArray getFollowUpInfo() {
		return followUpInfo;
	}

	/**
	 * 获取期望的数据返回类型
	 *
	 * @return
	 */
	public Class<T> getGenericType() {
		return genericType;
	}

	/**
	 * 获取请求头
	 *
	 * @return
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	public Looper getLooper() {
		return looper;
	}

	/**
	 * 获取请求方法
	 *
	 * @return
	 */
	public Method getMethod() {
		return method;
	}

	/**
	 * 获取请求返回接口
	 *
	 * @return
	 */
	public INetworkCallback<T> getCallback() {
		return callback;
	}

	public Map<String, String> getFormParams() {
		return formParams;
	}

	public IPerformaceDataCallback getPerformanceCallback() {
		return performanceCallback;
	}

	/**
	 * 获取读超时时间
	 *
	 * @return
	 */
	public int getReadTimeout() {
		return readTimeout;
	}

	public RequestPriority getPriority() {
		return this.priority;
	}

	/**
	 * 获取数据解析器
	 *
	 * @return
	 */
	public IResponseParser<T> getParser() {
		return parser;
	}

	/**
	 * 获取重试次数
	 *
	 * @return
	 */
	public int getRetryTime() {
		return retryTime;
	}

	/**
	 * Null when no RequestTag has been attached through setEntity.
	 */
	public String getEntityTag() {
		return entity != null ? entity.tag : null;
	}

	/**
	 * 获取请求的URL
	 *
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 获取写超时时间
	 *
	 * @return
	 */
	public int getWriteTimeout() {
		return writeTimeout;
	}

	public boolean isAddNetSecIpPort() {
		return addNetSecIpPort;
	}

	public boolean isAddReqSn() {
		return addReqSn;
	}

	public boolean isAddTraceId() {
		return addTraceId;
	}

	/**
	 * 请求方法枚举类
	 */
	public enum Method {
		GET, POST, PUT, DELETE, HEAD
	}

	/**
	 * 请求的构建类
	 *
	 * @param <T>
	 */
	public static class Builder<T> {
		String url = null;
		Map<String, String> headers = null;
		Method method = null;
		Map<String, String> formParams = null;
		PostBody postBody = null;
		int connectTimeout = 0;
		int readTimeout = 0;
		int writeTimeout = 0;
		int retryTime = 0;
		boolean autoAddCommonParams = false;//是否需要添加公参

        @Deprecated
		boolean autoAddNetSecParams = false;//是否需要添加netsec参数
		boolean addNetSecIpPort = false;//是否需要在url中添加netsec相关信息
		Class<T> genericType = null;//Class<T> 需要返回的数据类型
		INetworkCallback<T> callback = null;//RequestCallBack<T> 请求返回类型
		Map<String, Object> params = null;//请求参数
		IResponseParser parser = null;//IResponseParser 解析器
		boolean autoCheckGenericType = false;
		Type parsedType = null;
		boolean sync = false;
		boolean retryOnSslError = true;
		IDnsPolicy dnsPolicy = null;
		IPerformaceDataCallback performanceCallback;
		RequestPriority priority = RequestPriority.NORMAL;
		boolean addTraceId = true;
		boolean addReqSn = false;

		/**
		 * Defaults to GET and an empty header map, so addHeader never finds the map null. Timeouts
		 * and retries stay 0 unless set.
		 */
		public Builder() {
			this.method = Method.GET;
			headers = new HashMap<>(3);
		}

		/**
		 * Only yields a type when the Builder is subclassed with a concrete argument, as in new
		 * Builder<User>(){}; getGenericSuperclass then returns Builder<User>, and types[0] is
		 * User. A plain new Builder<User>() has Object as its superclass, so parsedType stays
		 * null.
		 */
		private Type parseGenericType() {
			// 先通过getClass()获取当前的类,通过getGenericSuperclass获取到当前运行类的直接父类的Type(注意:是Type,不是class)
			Type superclass = getClass().getGenericSuperclass();
			if (superclass instanceof ParameterizedType) {
				// 通过ParameterizedType的getActualTypeArguments()获取泛型参数数组,因为可以有多个,比如Map<K,V>
				// 那么返回的就是[K,V]这种形式,这里只取第一个参数
				Type[] types = ((ParameterizedType) superclass).getActualTypeArguments();
				if (types != null && types.length > 0) {
					parsedType = types[0];
					// Only a plain class becomes genericType. With new Builder<List<User>>(){},
					// types[0] is a ParameterizedType: parsedType is set but genericType stays
					// null, so build() then requires a parser.
					if (types[0] instanceof Class<?>) {
						try {
							genericType = (Class<T>) types[0];
						} catch (Exception e) {
							genericType = null;
						}
					}
				}
			}
			return parsedType;
		}

		/**
		 * 设置是否需要添加NetSec相关参数
		 *
		 * @param autoAddNetSecParams
		 * @return
		 */
        @Deprecated
		public Builder<T> setAutoAddNetSecParams(boolean autoAddNetSecParams) {
			this.autoAddNetSecParams = autoAddNetSecParams;
			return this;
		}

		/**
		 * 是否需要在URL上添加NetSec相关的参数
		 *
		 * @param addNetSecIpPort
		 * @return
		 */
		public Builder<T> setAddNetSecIpPort(boolean addNetSecIpPort) {
			this.addNetSecIpPort = addNetSecIpPort;
			return this;
		}

		/**
		 * 设置是否需要添加公参
		 *
		 * @param autoAddCommonParams
		 * @return
		 */
		public Builder<T> setAutoAddCommonParams(boolean autoAddCommonParams) {
			this.autoAddCommonParams = autoAddCommonParams;
			return this;
		}

		/**
		 * parseGenericType runs whatever the flag value is, so passing false still fills
		 * parsedType and possibly genericType.
		 */
		public Builder<T> setAutoCheckGenericType(boolean autoCheckGenericType) {
			this.autoCheckGenericType = autoCheckGenericType;
			parseGenericType();
			return this;
		}

		/**
		 * Cases: genericType set means the build passes. With genericType null and parsedType
		 * null, it throws the first error. With genericType null, parsedType set and no parser, it
		 * throws the second error. With genericType null, parsedType set and a parser, it builds.
		 */
		public HttpRequest<T> build() {
			if (genericType == null && parsedType == null) {
				throw new IllegalArgumentException("genericType can't be null");
			}

			if (genericType == null && parser == null) {
				throw new IllegalArgumentException("Response parser can't be null when genericType is null.");
			}

			return new HttpRequest<>(this);
		}

		public Builder<T> setSync() {
			this.sync = true;
			return this;
		}

		/**
		 * 设置请求连接超时时间
		 */
		public Builder<T> setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}

		/**
		 * 自定义的域名解析器
		 *
		 * @param dnsPolicy
		 */
		public Builder<T> setDnsPolicy(IDnsPolicy dnsPolicy) {
			this.dnsPolicy = dnsPolicy;
			return this;
		}

		/**
		 * 添加需要返回的数据类型
		 *
		 * @param genericType
		 */
		public Builder<T> setGenericType(Class<T> genericType) {
			this.genericType = genericType;
			return this;
		}

		public PostBody getPostBody() {
			return postBody;
		}

		public Type getParsedType() {
			return parsedType;
		}

		public Map<String, String> getHeaders() {
			return headers;
		}

		public Method getMethod() {
			return method;
		}

		public Map<String, String> getFormParams() {
			return formParams;
		}

		public String getUrl() {
			return url;
		}

		/**
		 * 设置请求方法
		 *
		 * @param method
		 */
		public Builder<T> setMethod(Method method) {
			this.method = method;
			return this;
		}

		/**
		 * 设置返回值解析器，在返回类型比较复杂时用户自定义
		 *
		 * @param parser
		 */
		public Builder<T> setParser(IResponseParser<T> parser) {
			this.parser = parser;
			return this;
		}

		/**
		 * 设置Body
		 *
		 * @param body
		 */
		public Builder<T> setPostBody(PostBody body) {
			this.postBody = body;
			return this;
		}

		public Builder<T> setPerformanceCallback(IPerformaceDataCallback performaceDataCallback) {
			performanceCallback = performaceDataCallback;
			return this;
		}

		/**
		 * 设置本次请求的优先级, 默认是NORMAL
		 *
		 * @param priority
		 * @return
		 */
		public Builder<T> setPriority(RequestPriority priority) {
			this.priority = priority;
			return this;
		}

		/**
		 * 设置读超时时间
		 */
		public Builder<T> setReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
			return this;
		}

		public Builder<T> setRetryOnSslError(boolean retryOnSslError) {
			this.retryOnSslError = retryOnSslError;
			return this;
		}


		/**
		 * 设置重试次数
		 */
		public Builder<T> setRetryTime(int retryTime) {
			this.retryTime = retryTime;
			return this;
		}

		/**
		 * 设置请求URL
		 *
		 * @param url
		 */
		public Builder<T> setUrl(String url) {
			this.url = url;
			return this;
		}

        public Builder<T> setAddTraceId(boolean addTraceId) {
            this.addTraceId = addTraceId;
            return this;
        }

        public Builder<T> setAddReqSn(boolean addReqSn) {
            this.addReqSn = addReqSn;
            return this;
        }

		/**
		 * 设置写超时时间
		 */
		public Builder<T> setWriteTimeout(int writeTimeout) {
			this.writeTimeout = writeTimeout;
			return this;
		}

		/**
		 * The map is created on first use. A repeated key overwrites the earlier value, and no key
		 * or value is checked.
		 */
		public Builder<T> addParam(String key, Object value) {
			if (params == null) {
				params = new HashMap<>();
			}
			params.put(key, value);
			return this;
		}

		/**
		 * 添加请求头信息
		 */
		public Builder<T> addHeader(String key, String value) {
			// A pair with a null or empty key or value is dropped silently. An existing key is
			// overwritten.
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				headers.put(key, value);
			}
			return this;
		}

		/**
		 * 添加表单提交参数
		 */
		public Builder<T> addFormParam(String key, String value) {
			// A null or empty key is ignored. A null or empty value is stored as an empty string,
			// so the key is still sent.
			if (TextUtils.isEmpty(key)) {
				return this;
			}

			if (TextUtils.isEmpty(value)) {
				value = "";
			}

			// Created on first use, so getFormParams stays null until a form parameter with a
			// non-empty key is added.
			if (formParams == null) {
				formParams = new HashMap<>();
			}
			formParams.put(key, value);

			return this;
		}
	}
}
