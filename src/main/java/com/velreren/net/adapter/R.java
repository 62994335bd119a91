package com.velreren.net.adapter;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f110052;

        private string() {
        }
    }

    private R() {
    }
}
