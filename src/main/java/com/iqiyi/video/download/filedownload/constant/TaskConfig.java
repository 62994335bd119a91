/*
 * Holds a slice size, count and index that outside code can only set through the nested Builder.
 * Any setter that is skipped leaves its field at zero.
 */
package com.iqiyi.video.download.filedownload.constant;

public class TaskConfig {

    private int sliceSize;
    private int sliceCount;
    private int sliceIndex;

    public TaskConfig() {
    }

    public int getSliceSize() {
        return sliceSize;
    }

    public int getSliceCount() {
        return sliceCount;
    }

    public int getSliceIndex() {
        return sliceIndex;
    }

    public static final class Builder {
        private TaskConfig config;

        public Builder() {
            this.config = new TaskConfig();
        }

        /**
         * Returns the same instance on every call, so setter calls made after build still change a
         * config already handed out.
         */
        public TaskConfig build() {
            return config;
        }

        public Builder setSliceSize(int sliceSize) {
            this.config.sliceSize = sliceSize;
            return this;
        }

        public Builder setSliceCount(int sliceCount) {

            this.config.sliceCount = sliceCount;
            return this;
        }

        public Builder setSliceIndex(int sliceIndex) {

            this.config.sliceIndex = sliceIndex;
            return this;
        }
    }
}
