package org.velreren.android.pingback;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import org.velreren.android.pingback.deviceinfo.QueryParser;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.params.GlobalParameters;
import org.velreren.android.pingback.params.PingbackParameterAppender;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One pingback: its url and parameters, how it is sent (method, batching, compression, delay,
 * retries, guarantee) and its state while it waits in a store. Built with instantPingback() or
 * delayPingback(), sent with send() through the manager of its business key; it is stored
 * serialized, and recycle() hands it back to the pool.
 */
public class Pingback implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_RETRY = 3;
    /** Delayed: sent at its target time, with others due then. */
    private static final int POLICY_DELAY = 0;
    /** Instant: sent at once. */
    private static final int POLICY_INSTANT = 1;
    private static final Pools.SynchronizedPool<Pingback> pool = new Pools.SynchronizedPool<>(16);

    private long id;
    private String uuid = "";
    private int state;
    private String url = "";
    private String originUrl = "";
    private String bizKey;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private boolean post;
    private boolean addDefaultParams = true;
    private boolean supportBatch = true;
    private boolean supportCompress;
    private boolean guarantee;
    private boolean highPriority;
    private boolean enableSchema;
    private String schemaEventId;
    private String name;
    private String signature;
    private String[] signatureKeys;
    private boolean addNetSecurityParams;
    private int maxRetry;
    private int retryCount;
    private long delayTimeMillis;
    private long sendTargetTimeMillis;
    private long createAt;
    private transient boolean fromDb;
    private transient boolean recycled;
    private transient PingbackParameterAppender parameterAppender;
    private transient Validator validator;

    Pingback() {
    }

    private static Pingback obtain(long delayMillis) {
        Pingback pingback = pool.acquire();
        if (pingback == null) {
            pingback = new Pingback();
        }
        pingback.recycled = false;
        pingback.createAt = System.currentTimeMillis();
        pingback.setDelayTimeMillis(delayMillis);
        return pingback;
    }

    /** A pingback sent as soon as it is handled. */
    public static Pingback instantPingback() {
        return obtain(0);
    }

    /** A pingback sent after the delay, with others due then. */
    public static Pingback delayPingback(long delayMillis) {
        return obtain(delayMillis);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        fromDb = true;
    }

    // ---------- url ----------

    /**
     * Sets the url; a path ("/act") goes to the pingback host, an empty url to the default url.
     */
    public Pingback initUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = PingbackAppenderRegistry.getInstance().getDefaultUrl();
        } else if (url.startsWith("/")) {
            url = PingbackProperties.getHttpUrl() + url;
        }
        this.url = url;
        this.originUrl = url;
        return this;
    }

    /** Sends to another url; getOriginPath() keeps the first one's path. */
    public Pingback replaceUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return Uri.parse(url).getHost();
    }

    public String getPath() {
        return Uri.parse(url).getPath();
    }

    public String getOriginPath() {
        return Uri.parse(originUrl).getPath();
    }

    /** The parameters in the url's query. */
    public Map<String, String> getQueryParams() {
        return QueryParser.parse(Uri.parse(url).getEncodedQuery());
    }

    // ---------- parameters ----------

    /** The live parameters, in the order they were added. */
    public Map<String, String> getParams() {
        return params;
    }

    /** Adds or replaces a parameter; a null value is sent empty. */
    public Pingback addParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value == null ? "" : value);
        }
        return this;
    }

    public Pingback addParamIfNotContains(String key, String value) {
        if (!TextUtils.isEmpty(key) && !params.containsKey(key)) {
            params.put(key, value == null ? "" : value);
        }
        return this;
    }

    public Pingback addParams(@Nullable Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    /** Replaces all parameters. */
    public Pingback initParameters(@Nullable Map<String, String> map) {
        params.clear();
        return addParams(map);
    }

    /** The appender of this pingback's default parameters; null uses the one registered for its url. */
    public Pingback setParameterAppender(@Nullable PingbackParameterAppender appender) {
        this.parameterAppender = appender;
        return this;
    }

    /**
     * Adds the appender's parameters now; with onlyWithDefaults, only while default parameters are
     * on.
     */
    public Pingback appendParameters(@Nullable PingbackParameterAppender appender, boolean onlyWithDefaults) {
        if (appender != null && (addDefaultParams || !onlyWithDefaults)) {
            appender.appendParameter(this);
        }
        return this;
    }

    /**
     * Adds the parameters every pingback carries, just before it is handled: its default
     * parameters (its appender, or the one registered for its url, then the registry's default
     * appender) unless they are off, then the global and the manager's extra parameters.
     */
    public void addAutoParameters() {
        if (addDefaultParams) {
            PingbackAppenderRegistry registry = PingbackAppenderRegistry.getInstance();
            appendParameters(parameterAppender != null ? parameterAppender : registry.getAppender(url), true);
            appendParameters(registry.getDefaultAppender(), true);
        }
        GlobalParameters.applyTo(this);
        GlobalParameters.ParameterStore extra = myManager().globalExtraParams();
        if (extra != null) {
            extra.appendTo(this);
        }
    }

    public Pingback disableDefaultParams() {
        addDefaultParams = false;
        return this;
    }

    public Pingback setAddDefaultParams(boolean addDefaultParams) {
        this.addDefaultParams = addDefaultParams;
        return this;
    }

    public boolean isAddDefaultParams() {
        return addDefaultParams;
    }

    public Pingback setAddNetSecurityParams(boolean value) {
        addNetSecurityParams = value;
        return this;
    }

    public boolean isAddNetSecurityParams() {
        return addNetSecurityParams;
    }

    // ---------- how it is sent ----------

    public Pingback usePostMethod() {
        post = true;
        return this;
    }

    public Pingback useGetMethod() {
        post = false;
        return this;
    }

    public boolean isPost() {
        return post;
    }

    /** Sent in a request of its own. */
    public Pingback disableBatch() {
        supportBatch = false;
        return this;
    }

    public boolean isSupportBatch() {
        return supportBatch;
    }

    public Pingback setSupportCompress(boolean value) {
        supportCompress = value;
        return this;
    }

    public boolean supportCompress() {
        return supportCompress;
    }

    /** Stored until its send is confirmed. */
    public Pingback setGuaranteed(boolean value) {
        guarantee = value;
        return this;
    }

    public boolean isGuarantee() {
        return guarantee;
    }

    public Pingback setHighPriority(boolean value) {
        highPriority = value;
        return this;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public Pingback setEnableSchema(boolean value) {
        enableSchema = value;
        return this;
    }

    public boolean isEnableSchema() {
        return enableSchema;
    }

    public Pingback setSchemaEventId(String eventId) {
        schemaEventId = eventId;
        return this;
    }

    public boolean isBuiltByEventId() {
        return !TextUtils.isEmpty(schemaEventId);
    }

    public Validator getValidator() {
        return validator;
    }

    // ---------- delay and retry ----------

    public Pingback setDelayTimeMillis(long delayMillis) {
        delayTimeMillis = Math.max(0, delayMillis);
        return this;
    }

    public Pingback setDelayTimeSeconds(long delaySeconds) {
        return setDelayTimeMillis(delaySeconds * 1000);
    }

    public long getDelayTimeMillis() {
        return delayTimeMillis;
    }

    public boolean isDelay() {
        return delayTimeMillis > 0;
    }

    /** 0 delayed, 1 instant; 2 would be accumulated until a batch is full. */
    public int getTimingPolicy() {
        return isDelay() ? POLICY_DELAY : POLICY_INSTANT;
    }

    public boolean isAccumulate() {
        return getTimingPolicy() == 2;
    }

    /** The next send time: after the delay. */
    public long updateSendTargetTime() {
        sendTargetTimeMillis = System.currentTimeMillis() + delayTimeMillis;
        return sendTargetTimeMillis;
    }

    public long getSendTargetTimeMillis() {
        return sendTargetTimeMillis;
    }

    public Pingback enableRetry() {
        return enableRetry(DEFAULT_RETRY);
    }

    public Pingback enableRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public Pingback setMaxRetry(int maxRetry) {
        return enableRetry(maxRetry);
    }

    public boolean isRetryPingback() {
        return maxRetry > 0;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Counts one more retry, which then waits at least the retry delay like a delayed pingback;
     * false when no retry is left.
     */
    public boolean handleRetry() {
        if (retryCount >= maxRetry) {
            return false;
        }
        retryCount++;
        delayTimeMillis = Math.max(delayTimeMillis, PingbackConfig.getRetryDelay());
        return true;
    }

    /** Counts a send that was never confirmed. */
    public void updateRetryTimes() {
        retryCount++;
    }

    // ---------- identity and storage ----------

    /** A new pingback: a new uuid and no row yet. */
    public void resetId() {
        id = 0;
        uuid = UUID.randomUUID().toString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuidValue() {
        return uuid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isFromDb() {
        return fromDb;
    }

    public long getCreateAt() {
        return createAt;
    }

    // ---------- business and cloud control ----------

    public Pingback setBizKey(String bizKey) {
        this.bizKey = bizKey;
        return this;
    }

    public String getBizKey() {
        return bizKey;
    }

    /** The manager of this pingback's business key, or of the default key. */
    @NonNull
    public IPingbackManager myManager() {
        return PingbackManagerFactory.getManagerOrEmpty(TextUtils.isEmpty(bizKey) ? PingbackManager2.getBizKey() : bizKey);
    }

    /** The cloud-control name the pingback is checked under. */
    public Pingback setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public Pingback setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    /** The signature is then the values of these parameters, joined by "||". */
    public Pingback setSignatureKeys(String[] keys) {
        this.signatureKeys = keys;
        return this;
    }

    public String getSignature() {
        if (signature == null && signatureKeys != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < signatureKeys.length; i++) {
                if (i > 0) {
                    sb.append("||");
                }
                String value = params.get(signatureKeys[i]);
                sb.append(value == null ? "" : value);
            }
            return sb.toString();
        }
        return signature;
    }

    // ---------- life ----------

    public void send() {
        myManager().send(this);
    }

    /** Clears the pingback and hands it back to the pool; it must not be used afterwards. */
    public void recycle() {
        if (recycled) {
            return;
        }
        recycled = true;
        id = 0;
        uuid = "";
        state = 0;
        url = "";
        originUrl = "";
        bizKey = null;
        params.clear();
        post = false;
        addDefaultParams = true;
        supportBatch = true;
        supportCompress = false;
        guarantee = false;
        highPriority = false;
        enableSchema = false;
        schemaEventId = null;
        name = null;
        signature = null;
        signatureKeys = null;
        addNetSecurityParams = false;
        maxRetry = 0;
        retryCount = 0;
        delayTimeMillis = 0;
        sendTargetTimeMillis = 0;
        createAt = 0;
        fromDb = false;
        parameterAppender = null;
        validator = null;
        pool.release(this);
    }

    @NonNull
    @Override
    public String toString() {
        return "Pingback{" + uuid + ", " + url + ", " + params + "}";
    }
}
