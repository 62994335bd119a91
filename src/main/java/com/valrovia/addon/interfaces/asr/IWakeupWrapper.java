package com.valrovia.addon.interfaces.asr;

import android.content.Context;

import java.util.List;

/**
 * A wake-word recognizer fed with audio through writeWakeByte; it tells its registered client of
 * each wake word heard.
 */
public interface IWakeupWrapper {
    void registerWpEventManagerListener(Context context, IWakeupClientWrapper client);

    void unRegisterWpEventManagerListener(IWakeupClientWrapper client);

    void setWakeupWords(List<String> words);

    void startWakeUp(Context context);

    void stopWakeUp();

    void writeWakeByte(byte[] buf, int offset, int size);

    void destory();
}
