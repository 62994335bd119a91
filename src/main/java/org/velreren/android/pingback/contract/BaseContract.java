/*
 * Base for pingback contracts: subclasses hold named fields, and this class holds the delivery
 * options, free-form params and the cached signature. A caller sets fields and options through
 * fluent setters, then calls send, which looks up an IPingbackManager by managerKey and passes the
 * contract to it. In assemble, the options are copied onto a new Pingback first; applyParams then
 * adds the subclass fields through addContractParams and finally the user params. recycle calls
 * reset, which returns every option to its declared default so the instance can be reused.
 */
package org.velreren.android.pingback.contract;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.IPingbackManager;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackAssembler;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.PingbackManagerFactory;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.deviceinfo.QueryParser;

/**
 * Base class for pingback contract
 */
public abstract class BaseContract implements PingbackAssembler<Pingback> {
    /**
     * Created lazily by addParam or addParams. reset clears the map but keeps it, so a reused
     * instance does not allocate it again.
     */
    protected Map<String, String> params = null;
    /**
     * Cache for buildSignature; null means it has not been computed since the last reset.
     */
    private String signature = null;
    /**
     * INVALID_INT (-1) means unset.
     */
    protected int retry = PingbackConstants.INVALID_INT;
    protected long delayMillis = -1; // -1/0 for disabled
    protected boolean postMethod = true;
    protected boolean batchEnabled = true;
    protected boolean compress = false;
    protected boolean disableDefaultParams = false;
    protected boolean guaranteed = false;
    protected boolean highPriority = false;
    protected boolean schemaEnabled = false;
    protected String schemaEventId = null;
    protected boolean https = false;
    /**
     * When null, send fills it with the default key from PingbackManager2.
     */
    protected String managerKey = null;

    /**
     * Every newly built instance runs the manager's init check. Instances reused from a subclass
     * pool do not run it again.
     */
    protected BaseContract() {
        PingbackManager2.initWithChecker();
    }

    /**
     * Utility method to build the signature key for the pre contract
     *
     * @return not null signature key is success or empty
     */
    private String buildSignature() {
        // Appends each entry followed by "||". Null entries write nothing but still get the
        // separator, so positions are kept, and the final separator is then cut. For example,
        // {"20","p",null,"s"} becomes "20||p||||s".
        String[] keys = getParamKeys();
        if (keys == null || keys.length <= 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != null) {
                sb.append(keys[i]);
            }
            sb.append("||");
        }
        int len = sb.length();
        if (len > 1) {
            return sb.delete(len - 2, len).toString();
        } else {
            return sb.toString();
        }
    }

    public final BaseContract setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
        return this;
    }

    public final BaseContract setUseHttps(boolean value) {
        this.https = value;
        return this;
    }

    public final BaseContract setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    public final BaseContract setBatch(boolean value) {
        this.batchEnabled = value;
        return this;
    }

    public final BaseContract setCompress(boolean value) {
        this.compress = value;
        return this;
    }

    public final BaseContract setPostMethod(boolean value) {
        this.postMethod = value;
        return this;
    }

    /**
     * Get the path for this pingback
     *
     * @return not null path
     */
    protected abstract String getUrlPath();

    @Override
    public final Pingback assemble(String bizKey) {
        String urlPath = getUrlPath();
        urlPath = https ? urlPath.replaceFirst("http://", "https://") : urlPath;
        final Pingback pingback = Pingback.instantPingback()
                .initUrl(urlPath)
                .setBizKey(bizKey);
        if (!batchEnabled) {
            pingback.disableBatch();
        }

        if (postMethod) {
            pingback.usePostMethod();
        } else {
            pingback.useGetMethod();
        }

        if (disableDefaultParams) {
            pingback.disableDefaultParams();
        }

        // Retry and delay are only applied when positive, so both the -1 reset value and the 0 set
        // by the pooled subclasses leave them off.
        if (retry > 0) {
            pingback.enableRetry(retry);
        }

        if (delayMillis > 0) {
            pingback.setDelayTimeMillis(delayMillis);
        }

        pingback.setSupportCompress(compress);
        pingback.setGuaranteed(guaranteed);
        pingback.setHighPriority(highPriority);
        // getSignature caches its result, so the signature reflects the fields as they were at its
        // first call since the last reset.
        pingback.setSignature(getSignature());
        pingback.setName(getName());
        pingback.setSchemaEventId(schemaEventId);
        pingback.setEnableSchema(schemaEnabled);

        applyParams(pingback);

        return pingback;
    }

    @PingbackKeep
    public <T extends BaseContract> T addParamsFromQuery(String queries) {
        // Parses a query string into a map and merges it through addParams, so the same key and
        // value rules apply; an empty parse leaves the contract unchanged.
        final Map<String, String> params = QueryParser.parse(queries);
        if (!params.isEmpty()) {
            addParams(params);
        }
        return (T) this;
    }

    @PingbackKeep
    public <T extends BaseContract> T addParam(String name, String value) {
        // Empty or null names are ignored, a null value is stored as an empty string, and a
        // repeated name overwrites the earlier value.
        if (TextUtils.isEmpty(name)) {
            return (T) this;
        }

        if (params == null) {
            params = new HashMap<>(10);
        }
        value = value != null ? value : "";
        params.put(name, value);

        return (T) this;
    }

    @PingbackKeep
    public <T extends BaseContract> T addParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return (T) this;
        }

        if (this.params == null) {
            this.params = new HashMap<>(params.size()); // accurate allocation
        }

        // Values are checked as Object because an unchecked map can carry non-String values at
        // runtime. Entries with empty keys are dropped and null values become empty. Any other
        // value type throws in debug builds and is skipped otherwise.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Object obj = entry.getValue();
            String value;
            if (obj instanceof String) {
                value = (String) obj;
            } else if (obj == null) {
                value = "";
            } else {
                // ignore non-null non-string value
                if (PingbackLogger.isDebug()) {
                    throw new PingbackRuntimeException("Expecting String"
                            + " value, found: " + obj.getClass().getCanonicalName());
                }
                continue;
            }

            this.params.put(key, value);
        }

        return (T) this;
    }

    @Deprecated
    public <T extends BaseContract> T addParamLegacy(String name, String value) {
        return addParam(name, value);
    }


    public final BaseContract setManagerKey(String managerKey) {
        this.managerKey = managerKey;
        return this;
    }

    public final BaseContract setDelay(long delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    public final BaseContract setDisableDefaultParams(boolean disableDefaultParams) {
        this.disableDefaultParams = disableDefaultParams;
        return this;
    }

    @PingbackKeep
    public String getSchemaEventId() {
        return schemaEventId;
    }

    public final BaseContract setSchemaEventIdValue(String schemaEventId) {
        this.schemaEventId = schemaEventId;
        return this;
    }

    public final BaseContract setGuaranteed(boolean guaranteed) {
        this.guaranteed = guaranteed;
        return this;
    }

    @PingbackKeep
    public final String getSignature() {
        if (signature == null) {
            signature = buildSignature();
        }
        return signature;
    }

    protected void applyParams(@NonNull Pingback pingback) {
        // The contract fields go in first and the user map after them. Subclasses add their fields
        // with addParamIfNotContains, so those keys are already present when the user map arrives.
        addContractParams(pingback);

        if (params != null) {
            pingback.addParams(params); // user-defined params
        }
    }

    /**
     * Add parameters defined by the contract itself
     *
     * @param pingback
     */
    protected void addContractParams(@NonNull Pingback pingback) {
        // template method
    }

    protected abstract String[] getParamKeys();

    protected int getDefaultRetry() {
        return PingbackConstants.INVALID_INT;
    }

    protected long getDefaultDelay() {
        return PingbackConstants.INVALID_INT;
    }

    protected boolean isSchemaDefault() {
        return false;
    }

    @PingbackKeep
    public String getName() {
        return "";
    }

    @Deprecated
    public void addQueryParamsLegacy(String queries) {
        addParamsFromQuery(queries);
    }

    @Override
    public void recycle() {
        // Delegates to reset; in the pooled subclasses, reset also returns the instance to its
        // pool.
        reset();
    }

    protected void prepareDefaults() {
        // template method
    }

    protected void reset() {
        // Restores each option to the value given at its declaration, so a recycled instance
        // behaves like a new one until prepareDefaults runs.
        retry = PingbackConstants.INVALID_INT;
        delayMillis = -1; // -1/0 for disabled
        postMethod = true;
        batchEnabled = true;
        compress = false;
        disableDefaultParams = false;
        guaranteed = false;
        highPriority = false;
        schemaEnabled = false;
        if (params != null) {
            params.clear();
        }
        signature = null;
        schemaEventId = null;
        https = false;
        managerKey = null;
    }

    protected boolean isSendable() {
        return true;
    }

    protected boolean isCacheable() {
        return true;
    }

    protected boolean hasCustomParams() {
        return false;
    }

    public final void send() {
        // The resolved default key is written back to managerKey and stays fixed for this instance
        // until reset. When no manager is registered under the key, nothing is sent and no error
        // is raised.
        if (managerKey == null) {
            managerKey = PingbackManager2.getBizKey();
        }
        IPingbackManager manager = PingbackManagerFactory.findManager(managerKey);
        if (manager != null) {
            manager.send(this);
        }
    }

}
