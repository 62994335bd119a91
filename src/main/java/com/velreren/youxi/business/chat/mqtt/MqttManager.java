/*
 * Runs one app-wide Eclipse Paho MQTT client. start builds the client and its callbacks, connect
 * authenticates with device identifiers and subscribes to the current topic, and publish sends QoS
 * 2 messages and returns the message id. Paho callbacks arrive on client threads, so each event is
 * wrapped in an android.os.Message whose arg1 code (1 connected, 2 lost, 3 failed, 4 payload, 5
 * delivered) a Handler turns into calls on every registered MqttListener. The topic field is
 * shared: start and subscribe overwrite it, connect's success handler subscribes to it, and
 * disconnect unsubscribes from it.
 */
package com.velreren.youxi.business.chat.mqtt;

import android.os.Handler;
import android.os.Message;

import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DeviceStore;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttManager {
  public static String TAG = "mqtt";
  /**
   * Used twice in disconnect, in milliseconds: as the quiesce time for in-flight work and as the
   * wait for the disconnect itself.
   */
  private static final long QUIESCE_TIMEOUT_MS = 1000;
  private static final int MAX_INFLIGHT = 500;
  /**
   * Capacity of the offline buffer; with oldest-message deletion off, Paho refuses further
   * buffered publishes once it is full instead of evicting earlier ones.
   */
  private static final int BUFFER_SIZE = 100;
  /** The broker; the system property youxi.mqtt.server points it elsewhere (tests: 127.0.0.1). */
  private static String serverUri() {
    // Read on every call, but only the read in start decides which broker the client uses; later
    // reads affect log text only.
    return System.getProperty("youxi.mqtt.server", "tcp://broker.example:17171");
  }

  private final int version=1;
  /**
   * Refilled from DeviceStore on each start; because clean session is off, the broker keeps the
   * session for this id across reconnects.
   */
  String clientId="";
  MqttConnectOptions connectOptions;
  MqttAsyncClient mqttClient;
  String defaultTopic = "/group/9999999999";
  /**
   * Kept across reset, because start ignores an empty topic argument.
   */
  String topic = "/group/9999999999";

  /**
   * QoS 2 applies to both subscriptions and publishes; with QoS above 0, sent messages carry ids
   * above 0, which deliveryComplete checks for.
   */
  private int qos = 2;
  private List<MqttListener> listeners;
  /**
   * Set by Paho callbacks, disconnect and setConnected; isConnected returns it without asking the
   * client.
   */
  private boolean connected;
  /**
   * Built without an explicit Looper, so it uses the Looper of the thread that first calls
   * getInstance, and every listener callback runs on that thread. arg2 carries the reconnect flag
   * for state events; obj carries the payload or message id.
   */
  private Handler handler =
      new Handler(
          new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
              if (msg != null) {
                int connectState = msg.arg2;
                switch (msg.arg1) {
                  case 1:
                    notifyConnectState(1, connectState);
                    break;
                  case 2:
                    notifyConnectState(2, connectState);
                    break;
                  case 3:
                    notifyConnectState(3, connectState);
                    break;
                  case 4: // 收到消息
                    notifyMessageReceived((String) msg.obj);
                    break;
                  case 5:
                    Integer msgId = (Integer) msg.obj;
                    notifySendSucceeded(msgId);
                    break;
                }
              }
              return true;
            }
          });

  /**
   * The instance, and with it the Handler, is created on the first getInstance call; JVM class
   * initialisation guarantees a single instance.
   */
  private static class InstanceHolder {
    private static final MqttManager instance = new MqttManager();
  }

  public static final MqttManager getInstance() {
    return InstanceHolder.instance;
  }

  private MqttManager() {
    listeners = new ArrayList();
  }

  private void sendStateMessage(final int state, final int reconnect) {
    Message msgConnected = new Message();
    msgConnected.arg1 = state;
    msgConnected.arg2 = reconnect;
    handler.sendMessage(msgConnected);
  }

  private void log(final String msg) {
    LogUtils2.log(TAG, msg);
  }

  /**
   * reconnect is 1 only when connectComplete reports an automatic reconnect; onConnected receives
   * true in that case and false otherwise.
   */
  private void notifyConnectState(final int state, final int reconnect) {
    for (MqttListener listener : listeners) {
      if (listener != null) {
        switch (state) {
          case 1:
            listener.onConnected(reconnect == 1);
            break;
          case 2:
            listener.onLost();
            break;
          case 3:
            listener.onFail();
            break;
        }
      }
    }
  }

  private void connect() {
    try {
      // Options are rebuilt on every connect, so current AppConfig identifiers are used each time.
      MqttConnectOptions options = buildConnectOptions();
      mqttClient.connect(
          options,
          null,
          new IMqttActionListener() {
            @Override
            public void onSuccess(final IMqttToken iMqttToken) {
              connected = true;
              // The offline buffer is configured only after a successful explicit connect.
              // Buffered messages live in memory only and are lost if the process ends.
              DisconnectedBufferOptions disconnectOpts = new DisconnectedBufferOptions();
              disconnectOpts.setBufferEnabled(true);
              disconnectOpts.setBufferSize(BUFFER_SIZE);
              disconnectOpts.setPersistBuffer(false);
              disconnectOpts.setDeleteOldestMessages(false);
              mqttClient.setBufferOpts(disconnectOpts);
              // Resubscribes to the stored topic after every successful explicit connect.
              subscribe(topic);
              log("connected to: " + serverUri() + " subscriptionTopic=" + topic);
              sendStateMessage(1, 0);
            }

            @Override
            public void onFailure(final IMqttToken iMqttToken, final Throwable throwable) {
              connected = false;
              log("Failed to doConnect to: " + serverUri());
              UiUtils.handleThrowable(throwable);
              // Reported with code 3, which listeners see as onFail; no retry is scheduled from
              // here.
              sendStateMessage(3, 0);
            }
          });
    } catch (MqttException e) {
      UiUtils.handleException(e);
    }
  }

  public void subscribe(final String topic) {
    subscribeTopic(topic, null);
  }

  /**
   * Stores the topic first, so a later connect subscribes to it even when the client is absent or
   * offline now. A non-empty msg is published to the topic only after the broker acknowledges the
   * subscription; subscribe passes null, so nothing is sent.
   */
  private void subscribeTopic(final String topic, final String msg) {
    try {
      log("start subscrible topic ");
      this.topic = topic;
      if (mqttClient != null && (mqttClient == null || mqttClient.isConnected())) {
        mqttClient.subscribe(
            this.topic,
            qos,
            null,
            new IMqttActionListener() {
              @Override
              public void onSuccess(final IMqttToken asyncActionToken) {
                log("Subscribed! ");
                if (!CommonUtils.isNullOrEmpty(msg)) {
                  publish(msg, topic);
                }
              }

              @Override
              public void onFailure(final IMqttToken asyncActionToken, final Throwable exception) {
                log("Failed to subscribe");
                log(exception.getMessage());
              }
            });

        // Also registers a per-topic listener that posts payloads with code 4, as the client-wide
        // callback does, so listeners see messages the same way whichever path Paho takes.
        mqttClient.subscribe(
            this.topic,
            qos,
            new IMqttMessageListener() {
              @Override
              public void messageArrived(final String topic, final MqttMessage mqttMessage)
                  throws Exception {
                // send msg
                Message mqttMsg = new Message();
                mqttMsg.arg1 = 4;
                // Payload bytes are decoded with the platform default charset, UTF-8 on Android.
                mqttMsg.obj = new String(mqttMessage.getPayload());
                handler.sendMessage(mqttMsg);
                log("messageArrived=" + topic + " mqtt Message:  : " + new String(mqttMessage
                    .getPayload()));
              }
            });
      }
    } catch (MqttException e) {
      UiUtils.handleException(e);
    }
  }

  /**
   * The stored topic is left unchanged, so the next successful connect subscribes to it again.
   */
  public void unsubscribe(final String topic) {
    try {
      mqttClient.unsubscribe(
          topic,
          null,
          new IMqttActionListener() {
            @Override
            public void onSuccess(final IMqttToken asyncActionToken) {
              log("unsubscribed! topic=" + topic);
            }

            @Override
            public void onFailure(final IMqttToken asyncActionToken, final Throwable exception) {
              log("Failed to unsubscribed");
            }
          });
    } catch (MqttException e) {
      UiUtils.handleException(e);
    }
  }

  /**
   * Duplicates are detected by reference identity, so adding the same listener twice keeps one
   * entry; null is ignored. Notification follows insertion order.
   */
  public void addListener(final MqttListener lister) {
    if (lister != null && listeners != null) {
      if (listeners != null && listeners.size() > 0) {
        int num = listeners.size();
        for (int i = 0; i < num; i++) {
          MqttListener clonedListener = listeners.get(i);
          if (clonedListener != null && clonedListener == lister) {
            return;
          }
        }
      }
      listeners.add(lister);
    }
  }

  /**
   * The result is also kept in connectOptions. With clean session off, the broker retains the
   * session across reconnects; with automatic reconnect on, Paho retries after a loss and then
   * reports connectComplete with reconnect=true.
   */
  private MqttConnectOptions buildConnectOptions() {
    connectOptions = new MqttConnectOptions();
    connectOptions.setAutomaticReconnect(true);
    connectOptions.setCleanSession(false);
    // Both the connection timeout and the keep-alive interval are in seconds.
    connectOptions.setConnectionTimeout(30);
    connectOptions.setUserName(AppConfig.imei);
    // A password is sent only when deviceId is non-empty; otherwise the broker receives just the
    // user name.
    if (!CommonUtils.isNullOrEmpty(AppConfig.deviceId)) {
      connectOptions.setPassword(AppConfig.deviceId.toCharArray());
    }
    connectOptions.setKeepAliveInterval(30);
    connectOptions.setMaxInflight(MAX_INFLIGHT);
    connectOptions.setMqttVersion(4);
    return connectOptions;
  }

  /**
   * On an existing client this only reruns connect, so the callback set on the first start stays
   * in effect and the reread clientId is not applied. A null or empty topic keeps the previous
   * one; reset passes "" to resubscribe the old topic.
   */
  public void start(final String topic) {
    clientId = DeviceStore.getInstance().getDeviceId();
    if (!CommonUtils.isNullOrEmpty(topic)) {
      this.topic = topic;
    }
    try {
      if (mqttClient != null) {
        connect();
        return;
      }
      // In-flight QoS state is held only in RAM.
      MemoryPersistence persistence = new MemoryPersistence();
      mqttClient = new MqttAsyncClient(serverUri(), clientId, persistence);
      // The callback is installed before connect, so events and deliveries from the very first
      // connection are caught.
      mqttClient.setCallback(
          new MqttCallbackExtended() {
            @Override
            public void connectComplete(final boolean reconnect, final String serverUri) {
              connected = true;
              int isReconnect = 0;
              if (reconnect) {
                log("Reconnected to : " + serverUri);
                isReconnect = 1;
              } else {
                log("Connected to: " + serverUri);
              }
              sendStateMessage(1, isReconnect);
            }

            @Override
            public void connectionLost(final Throwable cause) {
              connected = false;
              log("The Connection was lost.");
              sendStateMessage(2, 0);
              // Calls reconnect immediately as well as relying on Paho's automatic reconnect.
              reconnect();
            }

            @Override
            public void messageArrived(final String topic, final MqttMessage message)
                throws Exception {

              // send msg
              Message mqttMsg = new Message();
              mqttMsg.arg1 = 4;
              mqttMsg.obj = new String(message.getPayload());
              handler.sendMessage(mqttMsg);
              log("messageArrived: " + topic + new String(message.getPayload()));
            }

            @Override
            public void deliveryComplete(final IMqttDeliveryToken token) {
              if (token != null) {
                try {
                  log(
                      " delivery send id=" + token.getMessageId());
                  // Only ids above 0 are forwarded; they match the id publish returned, so callers
                  // can pair onSendSucc with a sent message.
                  if (token.getMessageId() > 0) {
                    Message msg = new Message();
                    msg.arg1 = 5;
                    msg.obj = new Integer(token.getMessageId());
                    handler.sendMessage(msg);
                  }
                } catch (Exception e) {
                  UiUtils.handleException(e);
                }
              }
            }
          });

      connect();
    } catch (MqttException e) {
      UiUtils.handleException(e);
    }
  }

  /**
   * Payloads that are null or empty never reach listeners.
   */
  private void notifyMessageReceived(final String payload) {
    if (listeners == null || CommonUtils.isNullOrEmpty(payload)) {
      return;
    }
    for (MqttListener listener : listeners) {
      if (listener != null) {
        log("messageArrived: content=" + payload + "MQTT notifyObserver before");
        listener.onReceive(payload);
        log("messageArrived:  MQTT notifyObserver after");
      }
    }
  }

  /**
   * Called from publish only when the client is offline; each listener receives the unsent text.
   */
  private void notifySendFailed(final String msg) {
    if (CommonUtils.isNullOrEmpty(msg)) {
      return;
    }
    for (MqttListener listener : listeners) {
      if (listener != null) {
        listener.onSendFail(msg);
      }
    }
  }

  private void notifySendSucceeded(final int id) {
    for (MqttListener listener : listeners) {
      if (listener != null) {
        listener.onSendSucc(id);
      }
    }
  }

  /**
   * Removal uses equals, unlike addListener's identity check; a listener that is not registered is
   * ignored.
   */
  public void removeListener(final MqttListener lister) {
    if (lister == null) {
      return;
    }
    if (listeners != null && listeners.size() > 0) {
      listeners.remove(lister);
    }
  }

  /**
   * The field is cleared first, so publish then returns -1 and the next start builds a new client.
   * Each shutdown step has its own try, so a failing unsubscribe or disconnect still lets close
   * run.
   */
  public void disconnect() {
    MqttAsyncClient client = mqttClient;
    mqttClient = null;
    connected = false;
    try {
      client.unsubscribe(topic);
    } catch (MqttException e) {
      UiUtils.handleException(e);
    }
    try {
      client.disconnectForcibly(QUIESCE_TIMEOUT_MS, QUIESCE_TIMEOUT_MS);
    } catch (MqttException e) {
      UiUtils.handleException(e);
    }
    try {
      client.close();
    } catch (MqttException e) {
      UiUtils.handleException(e);
    }
  }

  public boolean isConnected() {
    return connected;
  }

  /**
   * Returns the Paho message id, or -1 when there is no client, msg is null or empty, the client
   * is offline, or Paho throws. Offline calls trigger reconnect and onSendFail instead of queuing.
   * The message is not retained.
   */
  public int publish(final String msg, final String topic) {
    if (mqttClient == null) {
      return -1;
    }
    if (CommonUtils.isNullOrEmpty(msg)) {
      return -1;
    }
    int mesageId = -1;
    MqttMessage message = new MqttMessage();
    message.setPayload(msg.getBytes());
    message.setQos(qos);
    message.setRetained(false);
    try {
      if (!mqttClient.isConnected()) {
        reconnect();
        log("mqtt not connected messages in buffer. Reconnect ");
        notifySendFailed(msg);
      } else {
        IMqttToken token = mqttClient.publish(topic, message);
        if (token != null) {
          mesageId = token.getMessageId();
          log("send id=" + mesageId);
        }
        log("mqtt connected messages in buffer.");
      }
    } catch (MqttException e) {
      UiUtils.handleException(e);
    }
    return mesageId;
  }

  /**
   * Tears down any existing client, then start("") creates a new one that reconnects and
   * resubscribes to the previously stored topic.
   */
  public void reset() {
    if (mqttClient != null) {
      disconnect();
    }
    start("");
  }

  /**
   * Asks Paho to reconnect with its last connect options; any MqttException is only passed to
   * UiUtils.
   */
  public void reconnect() {
    try {
      mqttClient.reconnect();
    } catch (MqttException e) {
      UiUtils.handleException(e);
    }
  }

  /**
   * synchronized only serialises callers of this method on the singleton; reconnect itself takes
   * no lock.
   */
  public synchronized void forceReconnect() {
    reconnect();
  }

  /**
   * Changes only the cached flag; the client's actual connection is unaffected.
   */
  public void setConnected(final boolean con) {
    this.connected = con;
  }

}
