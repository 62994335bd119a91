/*
 * Keeps the gateway host's connection alive between requests. Releasing a connection to
 * GatewayConfig.getGatewayHost() schedules a TCP heartbeat on a dedicated HandlerThread, and
 * acquiring one cancels it and resets the counters. HeartBeatHandler writes an urgent byte on the
 * socket up to heartBeatTime times and subtracts each interval from an HTTP keep-alive budget. It
 * switches to GatewayConfig.sendKeepAlive when the budget runs low, the socket write fails or the
 * connection is unhealthy. ListenerFactory returns one shared instance for every call, so all
 * calls feed the same handler and counters.
 */
package org.velreren.net.httpengine.eventlistener;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.internal.connection.RealConnection;

import org.velreren.net.Logger2;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.okhttp.GatewayConfig;

public class GateWayKeepAlive extends EventListener {

    /**
     * Defaults are 80 s between TCP heartbeats, 3 heartbeats and a 290 s HTTP keep-alive budget,
     * all in milliseconds.
     */
    private int heartBeatDurationConfig = 80 * 1000;
    private int heartBeatTimeConfig = 3;
    private int httpKeepAliveDurationConfig = 290 * 1000;// http心跳间隔
    /**
     * Started in both constructors before the handler is created, because getLooper() needs a
     * started thread; all heartbeat messages run on its looper.
     */
    private HandlerThread handlerThread = new HandlerThread("NetGateway");
    private HeartBeatHandler heartBeatHandler;

    public GateWayKeepAlive() {
        handlerThread.start();
        heartBeatHandler = new HeartBeatHandler(handlerThread.getLooper(), heartBeatDurationConfig,
                heartBeatTimeConfig, httpKeepAliveDurationConfig);
    }

    public GateWayKeepAlive(int heartBeatDurationConfig, int heartBeatTimeConfig,
                            int httpKeepAliveDurationConfig) {
        handlerThread.start();
        // Duration and count are accepted only as a pair. For example, (0, 5, x) keeps 80 s and 3,
        // because one bad value rejects both.
        if (heartBeatDurationConfig > 0 && heartBeatTimeConfig > 0) {
            this.heartBeatDurationConfig = heartBeatDurationConfig;
            this.heartBeatTimeConfig = heartBeatTimeConfig;
        }
        // Checked on its own, so a positive keep-alive value applies even when the heartbeat pair
        // was rejected.
        if (httpKeepAliveDurationConfig > 0) {
            this.httpKeepAliveDurationConfig = httpKeepAliveDurationConfig;
        }
        heartBeatHandler = new HeartBeatHandler(handlerThread.getLooper(), this.heartBeatDurationConfig,
                this.heartBeatTimeConfig, this.httpKeepAliveDurationConfig);
    }
    
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        //判断域名，如果是网关，重置心跳状态
        if (connection.route().address().url().host().equals(GatewayConfig.getGatewayHost())) {
            // The connection is in use again, so any pending TCP heartbeat is cancelled.
            heartBeatHandler.removeMessages(HeartBeatHandler.WHAT_TCP_HEARTBEAT);
            // A gateway call whose path contains /keepalive leaves the count as it is, so earlier
            // heartbeats still count toward the limit; any other gateway call restarts the count
            // at 0.
            if (!call.request().url().encodedPath().contains("/keepalive")) {
                heartBeatHandler.resetHeartBeatCount();
            }
            // Every gateway acquisition, including /keepalive calls, refills the HTTP budget to
            // the full duration.
            heartBeatHandler.resetHttpKeepAlive();
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        if (connection.route().address().url().host().equals(GatewayConfig.getGatewayHost())
                && heartBeatDurationConfig > 0 && heartBeatTimeConfig > 0) {
            heartBeatHandler.removeMessages(HeartBeatHandler.WHAT_TCP_HEARTBEAT);
            // Replaces any pending heartbeat with one that carries the released connection, due
            // heartBeatDurationConfig ms later; handleMessage casts msg.obj back to
            // RealConnection.
            heartBeatHandler.sendMessageDelayed(Message.obtain(heartBeatHandler,
                    HeartBeatHandler.WHAT_TCP_HEARTBEAT,
                    connection), heartBeatDurationConfig);
        }
    }
    


    public static class ListenerFactory implements Factory {
        /**
         * create returns this same object for every call, so events from all calls reach one
         * handler.
         */
        public GateWayKeepAlive gateWay;

        public ListenerFactory(GateWayKeepAlive gateWay) {
            this.gateWay = gateWay;
        }

        @Override
        public EventListener create(Call call) {
            return gateWay;
        }
    }

    public static class HeartBeatHandler extends Handler {

        static final int WHAT_TCP_HEARTBEAT = 1;
        static final int WHAT_HTTP_HEARTBEAT = 2;
        //心跳发送次数
        private AtomicInteger heartBeatCount = null;
        //tcp 心跳间隔与次数
        private int heartBeatDuration = 80 * 1000;
        private int heartBeatTime = 3;
        //HTTP 心跳间隔
        private int httpKeepAliveDuration = 290 * 1000;
        /**
         * Set before each HTTP keep-alive is sent and cleared in both callback branches; it stops
         * overlapping requests.
         */
        private AtomicBoolean isSendingHttpBeat = new AtomicBoolean(false);
        /**
         * Milliseconds of budget left. Each healthy TCP heartbeat subtracts one interval, which
         * can take it to zero or below.
         */
        private AtomicInteger httpKeepAliveRemaining = null;

        public HeartBeatHandler(Looper looper, int heartBeatDuration, int heartBeatTime, int httpKeepAliveDuration) {
            super(looper);
            this.heartBeatCount = new AtomicInteger(0);
            this.heartBeatDuration = heartBeatDuration;
            this.heartBeatTime = heartBeatTime;
            this.httpKeepAliveDuration = httpKeepAliveDuration;
            this.httpKeepAliveRemaining = new AtomicInteger(this.httpKeepAliveDuration);
        }

        private void sendHttpHeartBeat() {
            // A keep-alive already in flight makes this call return without sending.
            if (isSendingHttpBeat.get()) {
                return;
            }
            Logger2.log("send http heart beat");
            isSendingHttpBeat.set(true);
            GatewayConfig.sendKeepAlive(new IHttpCallback<String>() {
                @Override
                public void onResponse(String s) {
                    isSendingHttpBeat.set(false);
                    Logger2.log("send http keep alive successfully.");
                }

                @Override
                public void onErrorResponse(HttpException e) {
                    isSendingHttpBeat.set(false);
                    Logger2.log("send http keep alive failed.");
                }
            }, null);
        }

        /**
         * When the socket is null or not connected, nothing is sent and the callback is never
         * invoked.
         */
        private void sendTcpHeartBeat(RealConnection connection, HeartBeatCallback callback) {
            Socket socket = connection.socket();
            if (socket != null && socket.isConnected()) {
                try {
                    // Enables SO_KEEPALIVE so the operating system also probes the idle socket.
                    if (!socket.getKeepAlive()) {
                        socket.setKeepAlive(true);
                    }
                    // Sends one out-of-band byte. An IOException from this write or from the
                    // keep-alive calls reports failure to the callback.
                    socket.sendUrgentData(0xFF);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

        }

        public void resetHeartBeatCount() {
            heartBeatCount.set(0);
        }

        public void resetHttpKeepAlive() {
            httpKeepAliveRemaining.set(this.httpKeepAliveDuration);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            switch (msg.what) {
                case WHAT_TCP_HEARTBEAT: {
                    // The count is raised before sending. With the default of 3, a fourth message
                    // only logs and ends the chain.
                    if (heartBeatCount.get() < heartBeatTime) {
                        RealConnection connection = (RealConnection) msg.obj;
                        heartBeatCount.incrementAndGet();
                        Logger2.log("start to send heart beat %d time", heartBeatCount.get());
                        // An unhealthy connection skips the socket write and goes straight to an
                        // HTTP keep-alive that is not counted.
                        if (connection.isHealthy(false)) {
                            // The budget is charged before the write. With the defaults it drops
                            // to 210000, then 130000, then 50000 ms.
                            httpKeepAliveRemaining.addAndGet(-heartBeatDuration);
                            // sendTcpHeartBeat calls this callback synchronously on the handler
                            // thread, so the next message is scheduled before handleMessage
                            // returns.
                            sendTcpHeartBeat(connection, new HeartBeatCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        Logger2.log("send tcp heart beat successfully.");
                                        // Switches to HTTP when less than one interval of budget
                                        // remains but some is left, and the count still allows
                                        // more. With the defaults, the third heartbeat leaves
                                        // 50000 < 80000, but 3 < 3 fails, so the chain stops. With
                                        // heartBeatTime 4, an HTTP beat would follow 50000 ms
                                        // later.
                                        if (httpKeepAliveRemaining.get() < heartBeatDuration
                                                && httpKeepAliveRemaining.get() > 0 && heartBeatCount.get() < heartBeatTime) {
                                            sendMessageDelayed(Message.obtain(HeartBeatHandler.this, WHAT_HTTP_HEARTBEAT,
                                                    Boolean.TRUE), httpKeepAliveRemaining.get());
                                        } else {
                                            // Otherwise the next TCP heartbeat is queued on the
                                            // same connection, one interval later.
                                            if (heartBeatCount.get() < heartBeatTime) {
                                                removeMessages(WHAT_TCP_HEARTBEAT);
                                                sendMessageDelayed(Message.obtain(HeartBeatHandler.this,
                                                        WHAT_TCP_HEARTBEAT, connection), heartBeatDuration);
                                            } else {
                                                Logger2.log("Already heart beat %d times, stop send message.", heartBeatCount.get());
                                            }

                                        }
                                    } else {
                                        Logger2.log("send tcp heart beat failed.");
                                        //send http heart beat
                                        Message.obtain(HeartBeatHandler.this, WHAT_HTTP_HEARTBEAT, Boolean.FALSE)
                                                .sendToTarget();
                                    }
                                }
                            });

                        } else {
                            Logger2.log("gateway connection unhealthy.");
                            Message.obtain(this, WHAT_HTTP_HEARTBEAT, Boolean.FALSE).sendToTarget();
                        }
                    } else {
                        Logger2.log("Already heart beat %d times, stop.", heartBeatCount.get());
                    }
                    break;
                }
                case WHAT_HTTP_HEARTBEAT: {
                    // TRUE is sent only from the budget path and counts the HTTP keep-alive toward
                    // heartBeatTime.
                    boolean resetHeartBeatCount = (Boolean) msg.obj;
                    if (resetHeartBeatCount) {
                        heartBeatCount.incrementAndGet();
                        Logger2.log("start to send heart beat %d time", heartBeatCount.get());
                    }
                    sendHttpHeartBeat();
                    break;
                }
                default: {
                    Logger2.log("unknown message %d", msg.what);
                    break;
                }
            }
        }
    }

    public interface HeartBeatCallback {
        void onResult(boolean success);
    }
}
