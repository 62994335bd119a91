package org.velreren.basecore.widget.bottomtips;

/**
 * How the bottom login bar offers to sign in: the usual way, another way, or by phone,
 * fingerprint, WeChat or QQ.
 */
public enum LoginType {
    NORMAL, OTHER, PHONE, FINGERPRINT, WEIXIN, QQ
}
