/*
 * Base class for a connection that holds per-connection registries of listeners, packet
 * interceptors and packet collectors, plus one set of creation listeners shared by every
 * connection, and leaves transport, state queries and sending to subclasses. The registries are
 * concurrent collections, so entries can be registered or removed while another thread iterates
 * them. The protected notifyInterceptors and notifySentListeners let a subclass run, for a given
 * packet, each registered callback whose filter is null or accepts it. Configuration is fixed at
 * construction, and the port and domain queries read straight from it.
 */
package com.iqiyi.nexus;

import com.iqiyi.hcim.connector.ArcaneListener;
import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.nexus.filter.PacketFilter;
import com.iqiyi.nexus.filter.QiyiOneFilter;
import com.iqiyi.nexus.packet.NexusPacket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractNexusConnection {

    /**
     * Shared by all instances; getAndIncrement in the constructor gives 0 to the first connection
     * created, 1 to the next, and so on.
     */
    private final static AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * Public and mutable; set once when the class loads.
     */
    public static boolean debugEnabled = false;

    static {
        try {
            // Boolean.getBoolean is true only when the system property equals "true", ignoring
            // case; if reading it throws, for example a SecurityException, the empty catch leaves
            // the flag false.
            debugEnabled = Boolean.getBoolean("smack.debugEnabled");
        } catch (Exception e) {
        }
    }

    //连接监听器集合
    private static final Set<NexusCreationListener> creationListeners =
            new CopyOnWriteArraySet<>();

    protected final NexusConfiguration configuration;

    /**
     * CopyOnWriteArrayList copies on each write, so a loop over it sees a snapshot;
     * addNexusListener keeps it free of duplicates.
     */
    protected final Collection<NexusListener> nexusListeners
            = new CopyOnWriteArrayList<>();

    /**
     * Keyed by the listener itself, so registering the same listener again replaces its filter
     * rather than adding a second entry; sentListeners and interceptors behave the same way.
     */
    protected final Map<PacketListener, ListenerWrapper> receivedListeners
            = new ConcurrentHashMap<>();

    /**
     * Collectors stay queued until removePacketCollector is called.
     */
    protected final Collection<QiyiOneCollector> packetCollectors
            = new ConcurrentLinkedQueue<>();

    protected final Map<PacketListener, ListenerWrapper> sentListeners
            = new ConcurrentHashMap<>();

    /**
     * Null until a subclass calls setStreamId.
     */
    private String streamId;

    protected final int connectionId;

    protected ArcaneListener arcaneListener = null;

    /**
     * Neither stream is assigned here, so both stay null until a subclass sets them.
     */
    protected InputStream inputStream;

    protected OutputStream outputStream;

    protected final Map<PacketInterceptor, InterceptorWrapper> interceptors =
            new ConcurrentHashMap<>();


    protected AbstractNexusConnection(final NexusConfiguration configuration) {

        connectionId = idCounter.getAndIncrement();
        this.configuration = configuration;
    }

    public static void removeCreationListener(NexusCreationListener listener) {
        creationListeners.remove(listener);
    }

    public static void addCreationListener(NexusCreationListener listener) {
        creationListeners.add(listener);
    }

    //返回所有连接监听器的集合，返回的集合不能直接修改元素
    protected static Collection<NexusCreationListener> getCreationListeners() {
        // Read-only view over the live set: later additions or removals show through it, but
        // callers cannot modify it.
        return Collections.unmodifiableCollection(creationListeners);
    }

    protected boolean isConfigEnabled() {
        return this.configuration.isCompressionEnabled();
    }

    public void removeNexusListener(NexusListener nexusListener) {
        nexusListeners.remove(nexusListener);
    }

    public void removeInterceptor(final PacketInterceptor packetInterceptor) {
        interceptors.remove(packetInterceptor);
    }

    public void removeReceivedListener(PacketListener packetListener) {
        receivedListeners.remove(packetListener);
    }

    public void removeSentListener(PacketListener packetListener) {
        sentListeners.remove(packetListener);
    }

    protected void removePacketCollector(QiyiOneCollector collector) {
        packetCollectors.remove(collector);
    }


    public void setArcaneListener(ArcaneListener arcaneListener) {
        this.arcaneListener = arcaneListener;
    }

    protected void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    //add nexusListener
    public void addNexusListener(NexusListener nexusListener) {
        // A null listener is ignored rather than rejected.
        if (nexusListener == null) {
            return;
        }

        // Duplicates are detected with equals.
        if (!nexusListeners.contains(nexusListener)) {
            nexusListeners.add(nexusListener);
        }
    }


    //add interceptor
    public void addInterceptor(PacketInterceptor interceptor, PacketFilter filter) {

        // Unlike the interceptor, the filter may be null, which InterceptorWrapper treats as
        // accepting every packet.
        Objects.requireNonNull(interceptor, "Packet interceptor is null.");
        InterceptorWrapper interceptorWrapper = new InterceptorWrapper(interceptor,filter);
        interceptors.put(interceptor, interceptorWrapper);
    }

    //add receivedListener
    public void addReceivedListener(PacketListener packetListener, PacketFilter packetFilter) {
        Objects.requireNonNull(packetListener, "Packet listener is null.");
        ListenerWrapper wrapper = new ListenerWrapper(packetListener, packetFilter);
        receivedListeners.put(packetListener, wrapper);
    }

    //add sentListeners
    public void addSentListener(PacketListener packetListener, PacketFilter packetFilter) {
        Objects.requireNonNull(packetListener, "Packet listener is null.");
        ListenerWrapper wrapper = new ListenerWrapper(packetListener, packetFilter);
        sentListeners.put(packetListener, wrapper);
    }

    //remove receivedListeners
    public void clearReceivedListeners() {
        receivedListeners.clear();
    }


    public abstract boolean isSecure();

    public abstract boolean isAuthenticated();

    public abstract boolean isConnected();

    public abstract boolean isReconnectionAllowed();

    //创建一个packet collector去收集特定的packet
    public QiyiOneCollector createPacketCollector(QiyiOneFilter packetFilter) {

        // The collector gets this connection and is queued before it is returned, so it is already
        // registered when the caller receives it.
        QiyiOneCollector packetCollector = new QiyiOneCollector(this, packetFilter);
        this.packetCollectors.add(packetCollector);
        return packetCollector;
    }

    protected void notifyInterceptors(NexusPacket packet) {
        // A null packet is skipped, so no interceptor or filter sees null here.
        if (packet != null) {
            // Iteration over ConcurrentHashMap values is weakly consistent: interceptors added or
            // removed during the loop may or may not be called, and no
            // ConcurrentModificationException is thrown.
            for (InterceptorWrapper wrapper : interceptors.values()) {
                wrapper.intercept(packet);
            }
        }
    }

    protected void notifySentListeners(NexusPacket packet) {
        // Each sent listener runs synchronously on the caller's thread, in the map's iteration
        // order, which is not the registration order.
        for (ListenerWrapper wrapper : sentListeners.values()) {
            wrapper.notifyListener(packet);
        }
    }

    public ArcaneListener getArcaneListener() {
        return arcaneListener;
    }

    protected NexusConfiguration getConfiguration() {
        return configuration;
    }


    public String getUserId() {
        return configuration.getHost();
    }

    protected Collection<NexusListener> getNexusListeners() {
        // Returns the live list, not a copy, so a subclass that changes it changes this
        // connection's registrations; the other registry getters below work the same way.
        return nexusListeners;
    }

    protected Map<PacketInterceptor, InterceptorWrapper> getInterceptors() {
        return interceptors;
    }

    protected Map<PacketListener, ListenerWrapper> getReceivedListeners() {
        return receivedListeners;
    }

    protected Map<PacketListener, ListenerWrapper> getSentListeners() {
        return sentListeners;
    }


    public abstract String getConnectionName();

    public int getPort() {
        return configuration.getPort();
    }

    protected Collection<QiyiOneCollector> getPacketCollectors() {
        return packetCollectors;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getServerName() {
        return configuration.getDomain();
    }

    public abstract ConnectorExceptionCode sendPacket(NexusPacket nexusPacket);

    /**
     * No-op hook that subclasses may override.
     */
    public void onReset() {
    }

    public abstract String getServerDomain();

    //wrapper class on interceptor
    protected static class InterceptorWrapper {
        private PacketInterceptor interceptor;
        private PacketFilter filter;

        public InterceptorWrapper(PacketInterceptor interceptor, PacketFilter filter) {
            this.interceptor = interceptor;
            this.filter = filter;
        }

        public void intercept(NexusPacket packet) {
            // A null filter means no filtering; otherwise the interceptor runs only when the
            // filter accepts the packet.
            if (filter == null || filter.accept(packet)) {
                interceptor.interceptPacket(packet);
            }
        }

        /**
         * Equality depends only on the wrapped interceptor, and a wrapper also equals the bare
         * PacketInterceptor it wraps; the filter is not compared.
         */
        @Override
        public boolean equals(Object object) {
            if (object == null) {
                return false;
            }
            if (object instanceof InterceptorWrapper) {
                return ((InterceptorWrapper) object).interceptor.equals(this.interceptor);
            }
            else if (object instanceof PacketInterceptor) {
                return object.equals(this.interceptor);
            }
            else {
                return false;
            }
        }
    }

    //wrapper class on listener
    protected static class ListenerWrapper {
        private PacketListener listener;
        private PacketFilter filter;

        public ListenerWrapper(PacketListener packetListener, PacketFilter packetFilter) {
            this.listener = packetListener;
            this.filter = packetFilter;
        }

        public void notifyListener(NexusPacket nexusPacket) {
            // Same rule as intercept: a null filter lets every packet reach the listener.
            if (filter == null || filter.accept(nexusPacket)) {
                listener.processPacket(nexusPacket);
            }
        }
    }
}
