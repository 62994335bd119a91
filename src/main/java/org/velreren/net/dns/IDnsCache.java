package org.velreren.net.dns;

import qiyi.extension.DnsResult;

/**
 * A cached answer for a host without a lookup; null when there is none.
 */
public interface IDnsCache {

    DnsResult get(String host);
}
