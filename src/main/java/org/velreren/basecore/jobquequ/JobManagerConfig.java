package org.velreren.basecore.jobquequ;

/** Thread counts of the job manager: it grows from min to max threads, one more for every loadFactor jobs. */
public class JobManagerConfig {

    private int minConsumerCount = 1;
    private int maxConsumerCount = 5;
    private int loadFactor = 3;
    private int consumerKeepAliveSeconds = 15;
    private boolean debug;

    public int getMinConsumerCount() {
        return minConsumerCount;
    }

    public int getMaxConsumerCount() {
        return maxConsumerCount;
    }

    public int getLoadFactor() {
        return loadFactor;
    }

    public int getConsumerKeepAlive() {
        return consumerKeepAliveSeconds;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private final JobManagerConfig config = new JobManagerConfig();

        public Builder minConsumerCount(int count) {
            config.minConsumerCount = Math.max(1, count);
            return this;
        }

        public Builder maxConsumerCount(int count) {
            config.maxConsumerCount = Math.max(1, count);
            return this;
        }

        public Builder loadFactor(int loadFactor) {
            config.loadFactor = Math.max(1, loadFactor);
            return this;
        }

        public Builder consumerKeepAlive(int seconds) {
            config.consumerKeepAliveSeconds = seconds;
            return this;
        }

        public Builder debug() {
            config.debug = true;
            return this;
        }

        public JobManagerConfig build() {
            if (config.maxConsumerCount < config.minConsumerCount) {
                config.maxConsumerCount = config.minConsumerCount;
            }
            return config;
        }
    }
}
