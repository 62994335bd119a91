/*
 * Acts as an MQTT listener and passes its events on to registered IMListener observers.
 * startMqttListening starts MqttManager and adds this object as a listener. Received JSON then
 * goes through notifyObservers, which hands it to resend or chat-page observers or passes it to
 * ChatMessageHelper.dispatchReceived. sendMqttMessage publishes a message and records its
 * clientMsgId against the returned packet id, so that onSendSucc can map the acknowledged packet
 * back and report the result to every observer. Connection changes update imConnected and are
 * forwarded to observers as connected, lost or failed.
 */
package com.velreren.youxi.business.chat.model;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.app.IMListener;
import com.velreren.youxi.business.chat.SessionActivity;
import com.velreren.youxi.business.chat.mqtt.MqttListener;
import com.velreren.youxi.business.chat.mqtt.MqttManager;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.business.message.bean.ReceivedChatBean;
import com.velreren.youxi.common.business.message.service.OfflineMsgModel;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.chat.resend.ChatResendManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImMessageDispatcher implements MqttListener {

    private List<IMListener> mObservers; //页面监听者
    /**
     * Set on connect, on receive and on send success, and cleared on loss or failure.
     * isChannelConnected reads MqttManager instead of this flag.
     */
    private boolean imConnected;
    /**
     * Keyed by clientMsgId, with the packet id stored as a decimal string. Entries are added on
     * publish and removed once resolveClientMsgId matches them.
     */
    private HashMap<String, String> packetMsgIds; //吧clientMsgId 跟 packetId对应

    //分发收到的消息：只有一个监听者时按类型交给它，否则未被聊天页接收的交给 ChatMessageHelper
    private void notifyObservers(String jsonMsg) {
        if (mObservers == null || CommonUtils.isNullOrEmpty(jsonMsg)) {
            return;
        }
        LogUtils2.logTag("mqtt", "IMModel notifyObserver ");
        ReceivedChatBean renderMsg = JSON.parseObject(jsonMsg, ReceivedChatBean.class);
        if (renderMsg == null) {
            return;
        }
        int type = renderMsg.getTransType();
        boolean doOtherGroup = true;
        int observerCount = mObservers.size();
        LogUtils2.logTag("mqtt", " transType=" + type + " observerCount=" + mObservers.size());
        // With exactly one observer, only that observer gets the message when it is a
        // ChatResendManager and the type is below 100. Otherwise the message goes to
        // ChatMessageHelper and the observer is not called. With no observers neither branch runs
        // and the message is dropped.
        if ((observerCount - 1) == 0) {
            IMListener listener = mObservers.get(0);
            doOtherGroup = listener instanceof ChatResendManager && type < 100;
            if (doOtherGroup) {
                LogUtils2.logTag("mqtt", "notify listener " + listener);
                listener.onReceive(jsonMsg); //AutoResend
            } else {
                LogUtils2.logTag("mqtt",
                        " notify ChatModel.getInstance().doOtherGroup(content)  now listener="
                                + listener);
                ChatMessageHelper.getInstance().dispatchReceived(jsonMsg);
            }
            return;
        } else if ((observerCount - 1) >= 1) {
            doOtherGroup = true;
            for (int i = observerCount - 1; i >= 0; i--) {
                IMListener listener = mObservers.get(i);
                if (listener == null) {
                    continue;
                }
                if (type >= 100) {
                    continue;
                }
                if (listener instanceof ChatResendManager) {
                    LogUtils2.logTag("mqtt", " notify AutoResendMsgModel onReceive");
                    listener.onReceive(jsonMsg);
                } else if (listener instanceof SendMsgModelImpl
                        && AppManager.getInstance().getTopActivity() instanceof SessionActivity) {
                    LogUtils2.logTag("mqtt", " notify SendMsgModelImp onReceive");
                    listener.onReceive(jsonMsg); //SendMsgModelImp
                    doOtherGroup = false;
                    break;
                }
            }
            if (doOtherGroup) {
                LogUtils2.logTag("mqtt", " notify doOtherGroup");
                ChatMessageHelper.getInstance().dispatchReceived(jsonMsg);
            }
            return;
        }
    }

    @Override
    public void onConnected(boolean isReconnect) {
        // Ignored unless a user is logged in with an id. Then offline messages are fetched, the
        // resend manager starts and observers are notified with state 1.
        if (!LoginManager.isLogin() || CommonUtils.isNullOrEmpty(LoginManager.getUserId())) {
            return;
        }
        OfflineMsgModel.getInstance().fetchCurrentProject(0);
        imConnected = true;
        ChatResendManager.getInstance().start();
        notifyConnectState(1);
    }

    @Override
    public void onLost() {
        imConnected = false;
        notifyConnectState(2);
    }

    @Override
    public void onFail() {
        imConnected = false;
        notifyConnectState(3);
    }

    /**
     * The state codes are 1 for connected, 2 for lost and 3 for failed, and any other value
     * notifies nobody. Observers are called in the order they were attached.
     */
    private void notifyConnectState(int state) {
        IMListener listener;
        for (IMListener observer : mObservers) {
            listener = observer;
            if (listener == null) {
                continue;
            }
            switch (state) {
                case 1:
                    listener.onConnected();
                    break;
                case 3:
                    listener.onFail();
                    break;
                case 2:
                    listener.onLost();
                    break;
            }
        }
    }

    @Override
    public void onReceive(String jsonMsg) {
        // 分发消息，通知UI
        LogUtils2.logTag("mqtt: ", "IMModel onReceive ");
        // Any arrival, even an empty one, marks the channel connected.
        imConnected = true;
        if (CommonUtils.isNullOrEmpty(jsonMsg)) {
            return;
        }
        notifyObservers(jsonMsg);
    }

    @Override
    public void onSendSucc(int packetId) {
        imConnected = true;
        // Looks up the packet id and removes its entry. An unknown id yields null, and
        // notifySendResult then does nothing.
        String clientMsgId = resolveClientMsgId(packetId);
        notifySendResult(clientMsgId, true);
    }

    @Override
    public void onSendFail(String jsonMsg) {
        // Failures arrive as the sent JSON, so the clientMsgId is read from it. JSON that parses
        // to null reports nothing.
        ReceivedChatBean renderMsg = JSON.parseObject(jsonMsg, ReceivedChatBean.class);
        if (renderMsg != null) {
            notifySendResult(renderMsg.getClientMsgId(), false);
        }
    }

    private void notifySendResult(String clientMsgId, boolean result) {
        if (CommonUtils.isNullOrEmpty(clientMsgId)) {
            return;
        }
        for (IMListener observer : mObservers) {
            if (observer == null) {
                continue;
            }
            observer.onSendResult(clientMsgId, result);
        }
    }

    public void attachObserver(IMListener observer) {
        if (observer == null || mObservers == null) {
            return;
        }
        LogUtils2
                .logTag("mqtt",
                        "attachObserver before listener=" + observer + " mObservers.size="
                                + mObservers
                                .size());
        if (CollectionUtils.isCollectionEmpty(mObservers)) {
            mObservers.add(observer);
        } else {
            IMListener listener;
            for (int i = 0, size = mObservers.size(); i < size; i++) {
                listener = mObservers.get(i);
                LogUtils2.logTag("mqtt", "listener=" + listener);
                if (listener == null) {
                    continue;
                }
                // Duplicates are found by identity, so attaching the same object twice keeps one
                // entry; null slots are skipped.
                if (listener == observer) {
                    return;
                }
            }
            mObservers.add(observer);
        }
        LogUtils2.logTag("mqtt",
                "attachObserver after listener=" + observer + " mObservers.size=" + mObservers
                        .size());
    }

    public void detachObserver(IMListener imListener) {
        if (imListener == null) {
            return;
        }
        if (!CollectionUtils.isCollectionNotEmpty(mObservers)) {
            return;
        }
        // Removes the first entry equal to imListener. A null argument or an empty list does
        // nothing.
        mObservers.remove(imListener);
        LogUtils2.logTag("mqtt", " detachObserver  imListener" + imListener);
    }

    public boolean isChannelConnected() {
        return MqttManager.getInstance().isConnected();
    }

    private ImMessageDispatcher() {
        mObservers = new ArrayList<>();
        imConnected = false;
        packetMsgIds = new HashMap<>();
    }

    public static ImMessageDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ImMessageDispatcher INSTANCE = new ImMessageDispatcher();
    }

    /**
     * Scans the map for the entry whose value equals the packet id string ignoring case, then
     * removes it so each packet id resolves once; ids of zero or less give null. For example,
     * after "m1" is published as packet 7, resolveClientMsgId(7) returns "m1" and a second call
     * returns null.
     */
    public String resolveClientMsgId(int packetId) {
        if (packetId <= 0) {
            return null;
        }
        String msgId = null;
        String packetIdStr = CommonUtils.intToString(packetId);
        if (CommonUtils.isNullOrEmpty(packetIdStr)) {
            return null;
        }
        for (Map.Entry<String, String> entry : packetMsgIds.entrySet()) {
            if (entry == null) {
                continue;
            }
            String msgIdKey = entry.getKey();
            String pktId = entry.getValue();
            if (pktId != null && pktId.equalsIgnoreCase(packetIdStr)) {
                msgId = msgIdKey;
                break;
            }
        }
        if (msgId != null) {
            packetMsgIds.remove(msgId);
        }
        return msgId;
    }

    /**
     * Starts the client on a fixed topic and then registers this object for its callbacks.
     */
    public void startMqttListening() {
        MqttManager.getInstance().start("/group/9999999999");
        MqttManager.getInstance().addListener(this);
    }

    public void sendMqttMessage(String sendTopic, String msg) {
        if (CommonUtils.hasEmptyValue(msg, sendTopic)) {
            return;
        }

        // Publishes first and then reads clientMsgId from the message JSON. The mapping is kept
        // only when a positive packet id came back and the message has a clientMsgId.
        int packetId = MqttManager.getInstance().publish(msg, sendTopic);
        ReceivedChatBean chatBean = JSON.parseObject(msg, ReceivedChatBean.class);
        if (chatBean != null && chatBean.getClientMsgId() != null && packetId > 0) {
            packetMsgIds.put(chatBean.getClientMsgId(), CommonUtils.intToString(packetId));
        }
    }

    /**
     * Overrides the local flag without touching MqttManager.
     */
    public void setConnected(boolean isConnect) {
        imConnected = isConnect;
    }


}
