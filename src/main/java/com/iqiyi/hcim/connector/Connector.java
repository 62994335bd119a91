package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.service.SocketBinder;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.nexus.NexusConfiguration;
import com.iqiyi.nexus.NexusConnection;
import com.iqiyi.nexus.NexusException;
import com.iqiyi.nexus.NexusListener;
import com.iqiyi.nexus.packet.NexusPacket;

/**
 * The IM connector: opens the Nexus connection to the configured connector host, frames outgoing
 * data by business, and hands incoming frames to the SocketBinder callbacks of that business.
 */
public enum Connector implements ArcaneListener, NexusListener {
    INSTANCE;

    public enum SaslType {
        PASSPORT
    }

    private volatile NexusConnection connection;

    /**
     * Opens the connection unless it is already up. The SocketBinder callbacks hear the start and
     * the outcome.
     */
    public synchronized ConnectorExceptionCode connect() {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        if (HCSDK.INSTANCE.getSDKContext() == null || config == null) {
            return ConnectorExceptionCode.ERR_NOT_INITIALIZE;
        }
        if (isNexusConnected()) {
            return ConnectorExceptionCode.SUCCESS;
        }
        SocketBinder.INSTANCE.notifyStartConnect();
        NexusConnection nexusConnection = new NexusConnection(new NexusConfiguration(config.getServiceName()));
        nexusConnection.setArcaneListener(this);
        nexusConnection.addNexusListener(this);
        try {
            nexusConnection.connect();
        } catch (NexusException e) {
            L.e(e);
            SocketBinder.INSTANCE.notifyConnectFailed();
            return ConnectorExceptionCode.ERR_SOCKET_EXCEPTION;
        }
        connection = nexusConnection;
        SocketBinder.INSTANCE.notifyConnected();
        return ConnectorExceptionCode.SUCCESS;
    }

    public void disconnect() {
        NexusConnection nexusConnection = connection;
        if (nexusConnection != null) {
            nexusConnection.disconnect();
        }
    }

    public boolean isNexusConnected() {
        NexusConnection nexusConnection = connection;
        return nexusConnection != null && nexusConnection.isAuthenticated();
    }

    /**
     * Sends one frame of the given business (2 is push). Bodies of 16 MB and more are refused.
     */
    public ConnectorExceptionCode sendData(int business, byte[] data) {
        if (HCSDK.INSTANCE.getSDKContext() == null) {
            return ConnectorExceptionCode.ERR_NOT_INITIALIZE;
        }
        if (data == null) {
            return ConnectorExceptionCode.ERR_PACKET_EXCEPTION;
        }
        if (data.length > Spell.MAX_BODY_LENGTH) {
            return ConnectorExceptionCode.ERR_PACKET_TOO_LARGE;
        }
        NexusConnection nexusConnection = connection;
        if (nexusConnection == null) {
            return ConnectorExceptionCode.ERR_NOT_CONNECT;
        }
        return nexusConnection.sendPacket(new NexusPacket(new Arcane(Spell.getDefault(business, data), data)));
    }

    @Override
    public void onArcaneReceive(Arcane arcane) {
        SocketBinder.INSTANCE.notifyDataReceived(arcane.getSpell().getBusiness(), arcane.getBody(),
                new long[]{arcane.getRecvTime(), arcane.getRecvBodyEnd()});
    }

    @Override
    public void connectionClosed() {
        SocketBinder.INSTANCE.notifyClosed();
    }

    @Override
    public void connectionClosedOnError(Throwable e) {
        SocketBinder.INSTANCE.notifyClosedOnError(e);
    }

    @Override
    public void reconnectionSuccessful() {
        SocketBinder.INSTANCE.notifyConnected();
    }
}
