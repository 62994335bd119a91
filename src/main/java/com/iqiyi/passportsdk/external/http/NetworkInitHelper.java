/*
 * Holds one process-wide INetworkInitHelper set through setInitHelper. ensureNetworkInit copies
 * the field to a local, runs its ensureInit, and does nothing when none is set.
 */
package com.iqiyi.passportsdk.external.http;

public class NetworkInitHelper {

    private static INetworkInitHelper helper;

    public interface INetworkInitHelper {
        void ensureInit();
    }

    public static void setInitHelper(INetworkInitHelper helper) {
        NetworkInitHelper.helper = helper;
    }

    public static void ensureNetworkInit() {
        INetworkInitHelper helper = NetworkInitHelper.helper;
        if (helper != null) {
            helper.ensureInit();
        }
    }
}
