package com.iqiyi.passportsdk.model;

/**
 * A third-party account that a passport user can bind, and how it is bound.
 */
public class SNSType {

    public enum SNSBIND_TYPE {
    }
}
