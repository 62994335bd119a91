/*
 * Holds the settings for one connection: server location, domain, proxy socket factory, TLS and
 * key store choices, credentials and feature flags such as roster, presence, compression,
 * reconnect and resume. Each public constructor first fills the DNS server list, either from one
 * host and port or by resolving the domain, and then calls initDefaults. initDefaults sets the
 * domain, proxy and key store defaults and takes the socket factory from the proxy. Setters called
 * after construction override those defaults. The host and port returned by getHost and getPort
 * come only from setDnsServer, not from the DNS server list.
 */
package com.iqiyi.nexus;

import com.iqiyi.hcim.manager.DomainManager;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.nexus.proxy.ProxyInfo;
import com.iqiyi.nexus.util.DnsResolver;
import com.iqiyi.nexus.util.dns.DnsServer;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.callback.CallbackHandler;

public class NexusConfiguration implements Cloneable {
    private boolean verifyHostname = true;
    private boolean trustAll = false;
    private boolean legacyEnabled = false;
    private boolean debugEnabled = false;
    private String password;
    private String username;
    private String serviceName;

    private String domain;
    private CallbackHandler callbackHandler;
    private boolean rosterEnabled = true;
    private boolean sendPresence = false;
    private SSLContext sslContext;
    private SocketFactory socketFactory;
    private String host;
    private int port;
    /**
     * Copied from the static connection flag when the object is built, so changing that flag later
     * does not affect configurations that already exist.
     */
    private boolean useSystemDefaults = AbstractNexusConnection.debugEnabled;
    private boolean compressionEnabled = true;
    private boolean reconnectEnabled = false;
    private boolean resumeEnabled = false;
    private boolean sasl = false;
    /**
     * Stays enabled unless setSecurityMode is called, since initDefaults does not touch it.
     */
    private SecurityMode securityMode = SecurityMode.enabled;
    // KeyStore
    private InputStream keyStoreStream;
    private String keyStorePath;
    private String keyStore;
    private String keyStoreFormat;
    private String keyStoreType;
    private String trustStoreType;
    private String trustStorePassword;
    private String pkcs11ConfigPath;
    private boolean dnsEnabled = true;
    /**
     * Filled by every public constructor before initDefaults runs; the protected no-arg
     * constructor leaves it null, so a subclass using that constructor must assign it itself.
     */
    protected List<DnsServer> dnsServers;

    /**
     * Uses a single DNS server built from the DomainManager connector on port 5333 instead of
     * resolving the domain, then applies defaults with the default proxy.
     */
    public NexusConfiguration(String domain) {
        L.d("NexusConfiguration init, domain: " + domain);
        dnsServers = new ArrayList<>();
        dnsServers.add(new DnsServer(DomainManager.getInstance().connector(), 5333));
        initDefaults(domain, ProxyInfo.defaultProxy());
    }

    /**
     * Replaces any existing list with a one-entry list; an exception from the DnsServer
     * constructor is rethrown as IllegalStateException, so the calling constructor fails instead
     * of leaving the list empty.
     */
    private void initDnsServer(String host, int port) {
        dnsServers = new ArrayList<>(1);
        DnsServer mDnsServer;
        try {
            mDnsServer = new DnsServer(host, port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        dnsServers.add(mDnsServer);
    }

    public boolean isDnsEnabled() {
        return dnsEnabled;
    }

    boolean isSasl() {
        return sasl;
    }

    public boolean isRosterEnabled() {
        return rosterEnabled;
    }

    public boolean isSendPresence() {
        return sendPresence;
    }

    boolean isVerifyHostname() {
        return verifyHostname;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isLegacyEnabled() {
        return legacyEnabled;
    }

    public void setCallbackHandler(CallbackHandler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public void setTrustAll(boolean trustAll) {
        this.trustAll = trustAll;
    }

    public void setSslContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    public void setUseSystemDefaults(boolean useSystemDefaults) {
        this.useSystemDefaults = useSystemDefaults;
    }

    public void setReconnectEnabled(boolean reconnectEnabled) {
        this.reconnectEnabled = reconnectEnabled;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    /**
     * Package-private so only code in this package sets credentials; the username stored here is
     * also what getAuthzid returns.
     */
    void setCredentials(String username, String password, String serviceName) {
        this.username = username;
        this.password = password;
        this.serviceName = serviceName;
    }

    public void setResumeEnabled(boolean resume) {
        this.resumeEnabled = resume;
    }

    public void setPkcs11ConfigPath(String pkcs11ConfigPath) {
        this.pkcs11ConfigPath = pkcs11ConfigPath;
    }

    public void setCompressionEnabled(boolean compressionEnabled) {
        this.compressionEnabled = compressionEnabled;
    }

    public void setDnsEnabled(boolean dnsEnabled) {
        this.dnsEnabled = dnsEnabled;
    }

    void setSasl(boolean sasl) {
        this.sasl = sasl;
    }

    public void setRosterEnabledFlag(boolean enabled) {
        this.rosterEnabled = enabled;
    }

    public void setKeyStoreFormat(String keyStoreFormat) {
        this.keyStoreFormat = keyStoreFormat;
    }

    public void setSecurityMode(SecurityMode securityMode) {
        this.securityMode = securityMode;
    }

    public void setSendPresence(boolean sendPresence) {
        this.sendPresence = sendPresence;
    }

    public void setVerifyHostname(boolean verifyHostname) {
        this.verifyHostname = verifyHostname;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public CallbackHandler getCallbackHandler() {
        return callbackHandler;
    }

    public void setSocketFactory(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public void setKeyStoreStream(InputStream keyStoreStream) {
        this.keyStoreStream = keyStoreStream;
    }

    public String getHost() {
        return host;
    }

    public void setTrustStorePassword(String trustStorePassword) {
        this.trustStorePassword = trustStorePassword;
    }

    /**
     * Returns a read-only view over the same list rather than a copy, so callers cannot add
     * servers but do see later changes to the field.
     */
    public List<DnsServer> getDnsServers() {
        return Collections.unmodifiableList(dnsServers);
    }

    public void setKeyStorePath(String keyStorePath) {
        this.keyStorePath = keyStorePath;
    }

    public String getKeyStore() {
        return keyStore;
    }

    public void setTrustStoreType(String trustStoreType) {
        this.trustStoreType = trustStoreType;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    /**
     * Copies only host and port into this configuration and leaves dnsServers untouched; until it
     * is called, getHost returns null and getPort returns 0.
     */
    public void setDnsServer(DnsServer dnsServer) {
        host = dnsServer.getHost();
        port = dnsServer.getPort();
    }

    public String getPkcs11ConfigPath() {
        return pkcs11ConfigPath;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    String getPassword() {
        return password;
    }

    public void setLegacyEnabled(boolean legacyEnabled) {
        this.legacyEnabled = legacyEnabled;
    }

    public int getPort() {
        return port;
    }

    String getServiceName() {
        return serviceName;
    }

    public String getKeyStoreFormat() {
        return keyStoreFormat;
    }

    public SecurityMode getSecurityMode() {
        return securityMode;
    }

    public String getDomain() {
        return domain;
    }

    public SocketFactory getSocketFactory() {
        return socketFactory;
    }

    public InputStream getKeyStoreStream() {
        return keyStoreStream;
    }

    public String getTrustStorePassword() {
        return trustStorePassword;
    }

    public String getKeyStorePath() {
        return keyStorePath;
    }

    public String getTrustStoreType() {
        return trustStoreType;
    }

    /**
     * The authorization id is the username passed to setCredentials, null before that call.
     */
    String getAuthzid() {
        return username;
    }

    /**
     * Runs at the end of every public constructor and overwrites domain, proxy, store settings and
     * socket factory, so setters for these only take effect when called after construction. For
     * example, a java.home of /opt/jre on a system with '/' separators gives
     * /opt/jre/lib/security/cacerts as the key store path.
     */
    protected void initDefaults(String domain, ProxyInfo proxyInfo) {
        this.domain = domain;
        this.proxyInfo = proxyInfo;
        this.keyStorePath = System.getProperty("java.home") + File.separator + "lib" + File.separator + "security" + File.separator + "cacerts";
        this.trustStoreType = "jks";
        this.trustStorePassword = "changeit";
        // Null when the javax.net.ssl.keyStore system property is not set.
        this.keyStore = System.getProperty("javax.net.ssl.keyStore");
        this.keyStoreType = "jks";
        this.pkcs11ConfigPath = "pkcs11.config";
        // The socket factory comes from the proxy, so a later setSocketFactory call replaces the
        // proxy's factory.
        this.socketFactory = proxyInfo.getSocketFactory();
    }

    public boolean isTrustAll() {
        return trustAll;
    }

    public boolean isUseSystemDefaults() {
        return useSystemDefaults;
    }

    public boolean isReconnectEnabled() {
        return reconnectEnabled;
    }

    public boolean isResumeEnabled() {
        return resumeEnabled;
    }

    public boolean isCompressionEnabled() {
        return compressionEnabled;
    }

    /**
     * Assigned only through initDefaults.
     */
    protected ProxyInfo proxyInfo;

    /**
     * Leaves every field at its declared default, with domain, proxyInfo and dnsServers still
     * null.
     */
    protected NexusConfiguration() {
    }

    /**
     * Takes the server list from a DNS lookup of the domain instead of an explicit host.
     */
    public NexusConfiguration(String domain, ProxyInfo proxyInfo) {
        dnsServers = DnsResolver.resolve(domain);
        initDefaults(domain, proxyInfo);
    }

    /**
     * Uses the given host and port as the only DNS server, together with the default proxy.
     */
    public NexusConfiguration(String host, int port, String domain) {
        initDnsServer(host, port);
        initDefaults(domain, ProxyInfo.defaultProxy());
    }

    public NexusConfiguration(String host, int port, String domain, ProxyInfo proxyInfo) {
        initDnsServer(host, port);
        initDefaults(domain, proxyInfo);
    }

    /**
     * The host also serves as the domain when no domain is given.
     */
    public NexusConfiguration(String host, int port) {
        initDnsServer(host, port);
        initDefaults(host, ProxyInfo.defaultProxy());
    }

    public NexusConfiguration(String host, int port, ProxyInfo proxyInfo) {
        initDnsServer(host, port);
        initDefaults(host, proxyInfo);
    }

    /**
     * enabled is the default set on the securityMode field.
     */
    public enum SecurityMode {
        required,
        enabled,
        disabled
    }
}
