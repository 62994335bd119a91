package org.velreren.net.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

import qiyi.extension.DnsResult;
import qiyi.extension.QYDns;

/**
 * The system resolver; its answers are of type 1, local DNS.
 */
public class SystemDns implements QYDns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return new ArrayList<>(Dns.SYSTEM.lookup(hostname));
    }

    @Override
    public DnsResult qyLookup(String hostname) throws UnknownHostException {
        return new DnsResult(lookup(hostname), 1);
    }
}
