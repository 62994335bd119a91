package com.iqiyi.qywechat;

public final class R {

    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name = 2131820626;
    }

    public static final class style {
        private style() {}
        public static final int Theme_Transparent = 2131886614;
    }
}
