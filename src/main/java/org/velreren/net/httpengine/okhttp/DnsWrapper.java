package org.velreren.net.httpengine.okhttp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.httpengine.ipv6.IDnsCustomizer;

/**
 * The client's resolver: a request's DNS policy answers first, the wrapped resolver when the
 * policy gives nothing; the customizer then reorders the addresses.
 */
public class DnsWrapper implements Dns {
    private final Dns delegate;
    private IDnsPolicy dnsPolicy;
    private IDnsCustomizer dnsCustomizer;

    public DnsWrapper(Dns delegate) {
        this.delegate = delegate;
    }

    public Dns getDelegate() {
        return delegate;
    }

    public void setDnsPolicy(IDnsPolicy dnsPolicy) {
        this.dnsPolicy = dnsPolicy;
    }

    public void setDnsCustomizer(IDnsCustomizer dnsCustomizer) {
        this.dnsCustomizer = dnsCustomizer;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = dnsPolicy == null ? null : dnsPolicy.resolve(hostname);
        if (addresses == null || addresses.isEmpty()) {
            addresses = delegate.lookup(hostname);
        }
        if (addresses == null || addresses.isEmpty()) {
            throw new UnknownHostException("No address for " + hostname);
        }
        addresses = new ArrayList<>(addresses);
        if (dnsCustomizer != null) {
            dnsCustomizer.customize(addresses, hostname);
        }
        return addresses;
    }
}
