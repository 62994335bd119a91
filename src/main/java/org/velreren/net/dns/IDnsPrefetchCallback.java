package org.velreren.net.dns;

import qiyi.extension.DnsResult;

public interface IDnsPrefetchCallback {

    void onDnsPrefetchSuccess(String host, DnsResult dnsResult);

    void onDnsPrefetchFail(String host);
}
