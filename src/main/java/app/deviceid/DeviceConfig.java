/*
 * Collects the dependencies and switches that the device-identifier module needs, through a
 * chained Builder whose build() copies every builder field into one DeviceConfig.
 * DeviceIdManager.applyConfig reads the package-private fields of the result and installs only the
 * non-null dependencies. A setter left uncalled therefore keeps whatever dependency was installed
 * before.
 */
package app.deviceid;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.video.v2.IParamProvider;
import org.velreren.video.v2.net.NetworkFetcher;
import org.velreren.video.v2.sp.ISharedPreference;

/**
 * 模块初始化配置（链式 Builder）。
 *
 * 由业务层注入：
 *   - {@link org.velreren.video.v2.IParamProvider} ：公共参数
 *   - {@link org.velreren.video.v2.net.NetworkFetcher} ：网络通道
 *   - {@link org.velreren.video.v2.sp.ISharedPreference} ：存储
 *
 * 使用示例：
 * <pre>
 *   DeviceConfig config = new DeviceConfig.Builder(getApplicationContext())
 *           .setParamProvider(myParamProvider)
 *           .setNetworkFetcher(myNetworkFetcher)
 *           .setSharedPreference(myStorage)
 *           .setDebug(BuildConfig.DEBUG)
 *           .build();
 *   DeviceIdFacade.applyConfig(config);
 *   DeviceIdFacade.init(context);
 * </pre>
 */
public class DeviceConfig {

    Context context;
    IParamProvider paramProvider;
    NetworkFetcher networkFetcher;
    ISharedPreference sharedPreference;
    /**
     * Filled from the builder's enabled flag (setEnabled); applyConfig copies it straight into the
     * manager's cached privacy decision.
     */
    boolean cacheEnabled;
    boolean debug;

    private DeviceConfig(Builder builder) {
        this.context = builder.context;
        this.paramProvider = builder.paramProvider;
        this.networkFetcher = builder.networkFetcher;
        this.sharedPreference = builder.sharedPreference;
        this.cacheEnabled = builder.enabled;
        this.debug = builder.debug;
    }

    public static class Builder {
        private boolean enabled;
        private NetworkFetcher networkFetcher;
        private boolean debug;
        private Context context;
        private IParamProvider paramProvider;
        private ISharedPreference sharedPreference;

        /**
         * Defaults are enabled true and debug false; the three dependencies stay null until their
         * setters are called.
         */
        public Builder(@NonNull Context context) {
            this.enabled = true;
            this.debug = false;
            this.context = context;
        }

        /**
         * Nothing is validated here, so a config with all three dependencies null still builds
         * without error.
         */
        public DeviceConfig build() {
            return new DeviceConfig(this);
        }

        /**
         * This is the value carried into DeviceConfig.cacheEnabled.
         */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setNetworkFetcher(NetworkFetcher networkFetcher) {
            this.networkFetcher = networkFetcher;
            return this;
        }

        public Builder setParamProvider(IParamProvider paramProvider) {
            this.paramProvider = paramProvider;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setSharedPreference(ISharedPreference sharedPreference) {
            this.sharedPreference = sharedPreference;
            return this;
        }
    }
}
