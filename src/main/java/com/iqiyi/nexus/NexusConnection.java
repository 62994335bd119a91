/*
 * Opens and manages one client socket connection. connect walks the configured DNS server list
 * until a socket opens. initConnection then takes the socket's streams, binds the shared
 * NexusWriter and NexusReader to this connection, starts both and marks the connection connected.
 * enableTls or startTls can later wrap the plain socket in TLS and refresh the streams, while
 * sendPacket hands outgoing packets to the writer's queue. Errors from the writer or reader reach
 * closeOnError, which stops both sides, closes the socket through shutdownConnection and then
 * informs the NexusListeners.
 */
package com.iqiyi.nexus;

import android.text.TextUtils;

import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.nexus.packet.NexusError;
import com.iqiyi.nexus.packet.NexusPacket;
import com.iqiyi.nexus.util.dns.DnsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.PasswordCallback;

public class NexusConnection extends AbstractNexusConnection {
    /**
     * Replaced by an SSL socket wrapping the plain one when enableTls or startTls runs; the
     * streams are always read from whichever socket is current.
     */
    private Socket socket;
    private Collection<String> knownHosts;


    private NexusWriter writer;

    /**
     * Package-private so NexusWriter can check whether a reader is bound before it calls
     * closeOnError.
     */
    NexusReader reader;

    private String serverName = null;
    private String serverDomain = null;
    private boolean connected = false;
    private boolean authenticated = false;

    /**
     * Volatile because writer threads read it through isShutdown; shutdownConnection sets it, and
     * a connection attempt that does not throw clears it.
     */
    private volatile boolean closedByShutdown = false;
    /**
     * Cleared by shutdownConnection and never set back, so creation listeners hear only of
     * connections made before the first shutdown.
     */
    private boolean notifyCreation = true;
    /**
     * Read by isReconnectionAllowed, and copied into reconnectionNeeded before it is cleared on
     * shutdown or on a failed init.
     */
    private boolean tlsEnabled = false;
    /**
     * Sticky: markReconnectionNeeded can raise it but never lower it, and only disconnect resets
     * it to false.
     */
    private boolean reconnectionNeeded = false;
    private boolean compressed = false;
    private boolean secureConnected = false;
    private boolean initializing =  false;

    public NexusConnection(NexusConfiguration config) {
        super(config);
    }

    /**
     * Tries each DNS server in list order and keeps the first socket that opens, storing that
     * server back into the configuration. Each failure is recorded on its own server, and only the
     * last server's failure is thrown. Example: with three servers where the first fails and the
     * second connects, the first gets recordError, the second is saved and the third is never
     * tried. With an empty list no socket is opened and nothing is thrown.
     */
    private void connectUsingConfiguration(NexusConfiguration config) throws NexusException {
        L.d("Nexus connectUsingConfiguration");
        List<DnsServer> dnsServers = config.getDnsServers();
        Iterator<DnsServer> dns = dnsServers.iterator();
        while (dns.hasNext()) {
            // Reset for each server so a failure on one entry does not carry over to the next.
            NexusException failedException = null;
            DnsServer dnsServer = dns.next();
            String host = dnsServer.getHost();
            int port = dnsServer.getPort();
            try {
                if (config.getSocketFactory() == null) {
                    this.socket = new Socket(host, port);
                } else {
                    this.socket = config.getSocketFactory().createSocket(host, port);
                }

                // Requests a 2 MiB receive buffer (2 × 1024 × 1024 = 2097152 bytes) before any
                // data is read.
                this.socket.setReceiveBufferSize(2 * 1024 * 1024);

                InetAddress ia = this.socket.getInetAddress();
                String Ip = ia.getHostAddress();
                String domain = ia.getHostName();
                L.d(String.format("Nexus connectUsingConfiguration, connect: %s(%s)", domain, Ip));
            } catch (UnknownHostException e) {
                String errorMessage = "Could not connect to " + host + ":" + port;
                failedException = new NexusException(errorMessage,
                        new NexusError(NexusError.Condition.unknown_host), e);
            } catch (ConnectException e) {
                String errorMessage = "ConnectException connecting to " + host + ":" + port;
                failedException = new NexusException(errorMessage,
                        new NexusError(NexusError.Condition.connect_failed), e);
            } catch (IOException e) {
                String errorMessage = "IOException connecting to " + host + ":" + port;
                failedException = new NexusException(errorMessage,
                        new NexusError(NexusError.Condition.io_error),
                        e);
            } catch (Throwable t) {
                // Any other failure, including a runtime error from a custom socket factory, is
                // still wrapped, so the loop can record it and move on.
                failedException = new NexusException(t);
            }

            if (failedException != null) {
                dnsServer.recordError(failedException);
                if (dns.hasNext()) {
                    // Try next host
                } else {
                    throw failedException;
                }
            } else {
                // Connected successfully
                config.setDnsServer(dnsServer);
                break;
            }
        }

        // Reached only when nothing was thrown, so isShutdown reports false for the newly opened
        // socket.
        closedByShutdown = false;
    }

    /**
     * Binds the current socket's streams to the shared writer and reader and starts them. The
     * writer has to be bound before startWriting, because initWithConnection builds its output
     * wrapper from this connection's outputStream.
     */
    private void initConnection() throws NexusException {
        L.d("Nexus initConnection");
        // Cleared first so the failure cleanup below shuts down only a writer or reader bound
        // during this call.
        reader = null;
        writer = null;
        initializing = false;

        // Must come before the writer is bound, since NexusWriter.initWithConnection reads
        // outputStream.
        initReaderAndWriter();

        try {
            writer = NexusWriter.getInstance().initWithConnection(this);
            reader = NexusReader.getInstance().bindConnection(this);
            writer.startWriting();

            reader.startup();
            connected = true;
            authenticated = false;
            if (notifyCreation) {
                for (NexusCreationListener listener : getCreationListeners()) {
                    listener.connectionCreated(this);
                }
            }
        } catch (Exception e) {
            // Tears down everything set up so far, with each close in its own try so one failure
            // does not skip the rest, then rethrows the original exception.
            L.d("Nexus initConnection, error: " + e);
            if (writer != null) {
                try {
                    writer.shutdown();
                } catch (Throwable ignore) {
                }
                writer = null;
            }
            if (reader != null) {
                try {
                    reader.shutdown();
                } catch (Throwable ignore) {
                }
                reader = null;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignore) {
                }
                inputStream = null;
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ignore) {
                }
                outputStream = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignore) {
                }
                socket = null;
            }
            // Records whether TLS was on before clearing it, so a failed start of a TLS connection
            // still flags a reconnection.
            markReconnectionNeeded(tlsEnabled);
            tlsEnabled = false;
            this.connected = false;

            authenticated = false;

            throw e;
        }
    }

    /**
     * Reads both streams from whichever socket is current, which is why it is rerun after a TLS
     * wrap; an IOException becomes a NexusException with io_error.
     */
    private void initReaderAndWriter() throws NexusException {
        L.d("Nexus initReaderAndWriter");
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException ioe) {
            throw new NexusException(
                    "NexusError establishing connection with server.",
                    new NexusError(
                            NexusError.Condition.io_error,
                            "NexusError establishing connection with server."
                    ),
                    ioe
            );
        }
    }

    /**
     * Only ever raises the flag: passing false leaves an earlier true in place.
     */
    private void markReconnectionNeeded(boolean needed) {
        if (!reconnectionNeeded) reconnectionNeeded = needed;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns the connected flag; the separate authenticated flag is read only by
     * isFullyAuthenticated.
     */
    @Override
    public boolean isAuthenticated() {
        return connected;
    }

    @Override
    public boolean isSecure() {
        return isSecureConnected();
    }

    @Override
    public String getConnectionName() {
        // Because isAuthenticated mirrors connected, this yields serverName while the socket is up
        // and null otherwise.
        if (!isAuthenticated()) return null;
        return serverName;
    }

    @Override
    public String getServerDomain() {
        // Yields serverDomain only while tlsEnabled is true, since isReconnectionAllowed returns
        // that flag.
        if (!isReconnectionAllowed()) return null;
        return serverDomain;
    }

    @Override
    public boolean isReconnectionAllowed() {
        return tlsEnabled;
    }

    /**
     * Checks run in a fixed order (SDK context, then connection, then packet), and the first one
     * that fails decides the code. A null packet on a closed connection therefore reports
     * ERR_NOT_CONNECT, not ERR_PACKET_EXCEPTION. Only a packet that passes all three checks
     * reaches the writer queue.
     */
    @Override
    public ConnectorExceptionCode sendPacket(NexusPacket packet) {
        if (HCSDK.INSTANCE.getSDKContext() == null) {
            return ConnectorExceptionCode.ERR_NOT_INITIALIZE;
        }
        if (!isAuthenticated()) {
            return ConnectorExceptionCode.ERR_NOT_CONNECT;
        }
        if (null == packet) {
            return ConnectorExceptionCode.ERR_PACKET_EXCEPTION;
        }
        return writer.sendPacket(packet);
    }

    /**
     * Opens the socket and then starts the reader and writer; authenticated stays false here,
     * unlike in connectWithAuth.
     */
    public void connect() throws NexusException {
        connectUsingConfiguration(configuration);

        initConnection();
    }


    public void disconnect() {
        // Takes local copies of both fields for the null check; if either is missing there is
        // nothing to stop.
        NexusReader connReader = reader;
        NexusWriter connWriter = writer;
        if (null == connReader || null == connWriter) {
            L.d("Nexus disconnect, (connReader == null || connWriter == null)");
            return;
        }

        L.d("Nexus disconnect, disconnectWithoutPresence.");
        // isAuthenticated mirrors connected, so an already-closed connection returns here without
        // touching the socket.
        if (!isAuthenticated()) {
            return;
        }

        L.d("Nexus disconnect, isConnected.");

        shutdownConnection();

        L.d("Nexus disconnect, shutdown.");
        // Cleared after shutdownConnection, which may have just set it, so a deliberate disconnect
        // never leaves a reconnection pending.
        reconnectionNeeded = false;
    }


    /**
     * Returns true if the first configured DNS server has a non-empty host.
     */
    public boolean hasDnsHost() {
        boolean hasHost = false;
        if (null != configuration
                && null != configuration.getDnsServers()
                && !configuration.getDnsServers().isEmpty()) {
            DnsServer dnsServer = configuration.getDnsServers().get(0);
            String dnsHost = dnsServer.getHost();
            if (!TextUtils.isEmpty(dnsHost)) {
                hasHost = true;
            }
        }

        return hasHost;
    }

    /**
     * True only when getPort() returns exactly 5333.
     */
    public boolean usesLegacyPort() {
        return getPort() == 5333;
    }

    /**
     * Returns true once the connection has been shut down.
     */
    public boolean isShutdown() {
        return closedByShutdown;
    }

    /**
     * Returns true if the connection to the server has successfully been secured with TLS.
     */
    public boolean isSecureConnected() {
        return secureConnected;
    }

    /**
     * True only after connectWithAuth and before shutdownConnection or a failed init clears either
     * flag.
     */
    public boolean isFullyAuthenticated() {
        return connected && authenticated;
    }

    /**
     * Does its work at most once per reader/writer pair. It returns when both sides are already
     * stopped; otherwise it marks both stopped, closes the socket through shutdownConnection and
     * informs each NexusListener. Example: the writer sets its own stopped flag before calling
     * here, so with the reader still running the count is 1 and the shutdown goes ahead. Because
     * the method is synchronized, a second caller sees the count at 2 and returns.
     */
    synchronized void closeOnError(Throwable e) {
        // Nothing to do when both the reader and the writer are already stopped
        int closed = 0;
        if (reader == null || reader.shutdownFlag) {
            closed++;
        }
        if (writer == null || writer.stopped) {
            closed++;
        }
        if (closed == 2) {
            return;
        }

        if (reader != null) {
            reader.shutdownFlag = true;
        }
        if (writer != null) {
            writer.stopped = true;
        }

        // Closes the socket if is still open
        shutdownConnection();
        // Notify connection listeners of the error.
        for (NexusListener listener : getNexusListeners()) {
            // Each listener call is guarded so one throwing listener does not stop the others from
            // being told.
            try {
                listener.connectionClosedOnError(e);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    protected void notifyReconnectionSuccessful() {
        // Notify connection listeners of the reconnection.
        for (NexusListener listener : getNexusListeners()) {
            // Same per-listener guard as in closeOnError.
            try {
                listener.reconnectionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same sequence as connect, then sets authenticated, which makes isFullyAuthenticated true; if
     * either step throws, this line is never reached.
     */
    public void connectWithAuth() throws NexusException {
        connectUsingConfiguration(configuration);

        initConnection();

        authenticated = true;
    }


    /**
     * Wraps the current socket in TLS. It uses the configured SSLContext or, when none is set, a
     * TLS context whose trust managers come from a keystore chosen by the configured type. A
     * keystore is chosen only when a callback handler exists and no SSLContext is configured. A
     * null keystore makes the TrustManagerFactory fall back to the platform default trust store.
     * After the handshake the writer is pointed at the new output stream and a fresh stream header
     * is written.
     */
    public void enableTls() throws Exception {
        SSLContext sslContext = configuration.getSslContext();
        KeyStore ks = null;
        PasswordCallback pcb;

        if (configuration.getCallbackHandler() == null) {
            ks = null;
        } else if (sslContext == null) {
            System.out.println("Keystore type: " + configuration.getKeyStoreType());
            // Compared against the trust store type; loads a BKS keystore from the configured key
            // store stream using the trust store password.
            if (configuration.getTrustStoreType().equals("Hotchat")) {
                ks = KeyStore.getInstance("BKS");
                ks.load(configuration.getKeyStoreStream(), configuration.getTrustStorePassword().toCharArray());
            } else if (configuration.getKeyStoreType().equals("NONE")) {
                ks = null;
            } else if (configuration.getKeyStoreType().equals("PKCS11")) {
                try {
                    // Creates the PKCS11 provider by reflection from an in-memory config naming
                    // the configured library path. It registers the provider globally, then loads
                    // the keystore with a password gathered through the callback handler. Any
                    // failure leaves a null keystore.
                    Constructor<?> c = Class.forName("sun.security.pkcs11.SunPKCS11")
                            .getConstructor(InputStream.class);
                    String pkcs11Config = "name = SmartCard" + "\nlibrary = "
                            + configuration.getPkcs11ConfigPath();
                    ByteArrayInputStream config = new ByteArrayInputStream(pkcs11Config.getBytes());
                    Provider p = (Provider) c.newInstance(config);
                    Security.addProvider(p);
                    ks = KeyStore.getInstance("PKCS11", p);
                    pcb = new PasswordCallback("PKCS11 Password: ", false);
                    configuration.getCallbackHandler().handle(new Callback[]{pcb});
                    ks.load(null, pcb.getPassword());
                } catch (Exception e) {
                    ks = null;
                }
            } else if (configuration.getKeyStoreType().equals("Apple")) {
                ks = KeyStore.getInstance("KeychainStore", "Apple");
                ks.load(null, null);
            } else {
                // For any other type, the keystore file is loaded with a password from the
                // callback handler; any failure falls back to a null keystore.
                ks = KeyStore.getInstance(configuration.getKeyStoreType());
                try {
                    pcb = new PasswordCallback("Keystore Password: ", false);
                    configuration.getCallbackHandler().handle(new Callback[]{pcb});
                    ks.load(new FileInputStream(configuration.getKeyStore()), pcb.getPassword());
                } catch (Exception e) {
                    ks = null;
                }
            }
        }

        // Verify certificate presented by the server
        if (sslContext == null) {
            sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance("X509");
            tmf.init(ks);
            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        // Wrapped with autoClose set, so closing the TLS socket later also closes this plain
        // socket underneath.
        Socket plain = socket;
        // Secure the plain connection
        socket = sslContext.getSocketFactory().createSocket(plain,
                plain.getInetAddress().getHostAddress(),
                plain.getPort(), true);
        // A timeout of 0 lets reads block without limit; keep-alive is switched on as well.
        socket.setSoTimeout(0);
        socket.setKeepAlive(true);
        // Initialize the reader and writer with the new secured version
        initReaderAndWriter();

        ((SSLSocket) socket).startHandshake();

        // Reached only if the handshake succeeds; until the next line runs, the writer still holds
        // the previous output wrapper.
        secureConnected = true;
        writer.setOutputStream(outputStream);
        writer.writeStreamHeader();

    }

    public void setTlsEnabled(boolean enabled) {
        this.tlsEnabled = enabled;
    }

    /**
     * Stops the reader and writer, closes the socket and drops the stream fields. It also copies
     * tlsEnabled into reconnectionNeeded and clears notifyCreation for good.
     */
    protected void shutdownConnection() {
        markReconnectionNeeded(tlsEnabled);
        tlsEnabled = false;
        notifyCreation = false;

        try {
            // Pauses 150 ms before stopping the reader and writer; an interrupt during the pause
            // is swallowed.
            Thread.sleep(150);
        } catch (Exception e) {
        }

        // Shut down the reader
        if (reader != null) {
            reader.shutdown();
        }

        // Shut down the writer
        if (writer != null) {
            writer.shutdown();
        }

        // Set before the socket closes, so a writer failing on the closing socket sees isShutdown
        // true and skips closeOnError.
        closedByShutdown = true;
        try {
            // Any failure here, including a null socket, is caught and printed so the flags below
            // are still reset.
            socket.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        connected = false;
        authenticated = false;

        // Drop the streams of the previous socket
        inputStream = null;
        outputStream = null;

    }

    /**
     * With TLS required but security disabled, it closes on error. With security disabled and TLS
     * not required, it does nothing. Otherwise it flushes the output stream and closes on an
     * IOException.
     */
    void flushOrFail(boolean tlsRequired) {
        if ((tlsRequired) && (this.configuration.getSecurityMode() == NexusConfiguration.SecurityMode.disabled)) {
            closeOnError(new IllegalStateException("TLS required by server but not allowed by connection configuration"));
            return;
        }
        if (this.configuration.getSecurityMode() == NexusConfiguration.SecurityMode.disabled) {
            return;
        }
        try {
            outputStream.flush();
        } catch (IOException e) {
            closeOnError(e);
        }
    }

    /**
     * Upgrades the current socket to TLS 1.2 only, using a context set up with the default key and
     * trust managers. After the handshake it checks the session against the configured host with
     * the default HTTPS hostname verifier. On a mismatch it closes the socket and throws before
     * secureConnected is set.
     */
    public void startTls() throws Exception {
        L.d("Nexus startTls");
        Socket plain = socket;
        // Secure the plain connection
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, null, null);
        // Passes the configured host and port rather than the plain socket's address, as enableTls
        // does.
        socket = context.getSocketFactory().createSocket(plain,
                this.configuration.getHost(), this.configuration.getPort(), true);
        ((SSLSocket) socket).setUseClientMode(true);
        ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
        // Initialize the reader and writer with the new secured version
        initReaderAndWriter();

        ((SSLSocket) socket).startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(
                this.configuration.getHost(), ((SSLSocket) socket).getSession())) {
            socket.close();
            throw new SSLPeerUnverifiedException("Server certificate does not match host");
        }

        secureConnected = true;
        L.d("Nexus startTls, end.");
    }


    /**
     * Wakes one thread waiting on this connection's monitor; notify requires holding that monitor,
     * hence the synchronized block.
     */
    void wakeWaiters() {
        synchronized (this) {
            notify();
        }
    }
}
