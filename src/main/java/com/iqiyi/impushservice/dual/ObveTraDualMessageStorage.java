/*
 * Caches dual push messages as files, one per bizContentId, under "un_push" in the app's external
 * cache directory. Each file is named with the MD5 of its id. save writes the raw bytes given by
 * the caller, and load parses a file back as a PushEnvelope and returns its dual push message, so
 * the saved bytes must be a serialized envelope. All public methods are synchronized on the
 * instance and return quietly (null, false or no action) when the context is null. I/O and parse
 * errors are logged, not thrown.
 */
package com.iqiyi.impushservice.dual;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.iqiyi.commom.util.PushStringHelper;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.hcim.utils.FileUtils;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.iqiyi.impushservice.proto.nano.PushPacket;

import java.io.File;
import java.io.IOException;

/**
 * 用于管理 push aggre 实体缓存
 */
public class ObveTraDualMessageStorage {

    private final static String TAG = "ObveTraDualMessageStorage";

    private String getCacheDir(Context context) {
        if (context == null) {
            return "";
        }
        return context.getExternalCacheDir().getAbsolutePath() + File.separator + "un_push";
    }

    /**
     * Hashing gives a fixed-length file name, whatever characters the id contains.
     */
    private String getCacheFile(Context context, String bizContentId) {
        return getCacheDir(context) + File.separator + EncoderUtils.encodeMD5(bizContentId);
    }

    public synchronized void delete(Context context, String bizContentId) {
        if(context == null) {
            return;
        }
        String fileName = getCacheFile(context, bizContentId);
        try {
            PushStringHelper.deleteFile(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.logIfEnabled(TAG, e.toString());
        }
    }

    public synchronized PushPacket.DualPushPacket load(Context context, String bizContentId) {
        if (context == null) {
            return null;
        }
        final byte[] bytes = PushStringHelper.readBytes( getCacheFile(context, bizContentId));
        if (bytes == null) {
            return null;
        }

        PushPacket.DualPushPacket packet = null;
        try {
            PushPacket.PushEnvelope envelope = PushPacket.PushEnvelope.parseFrom(bytes);
            packet = envelope.getDualPushMsg();
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            Logger2.logIfEnabled(TAG, e.toString());
        }

        return packet;
    }

    public synchronized boolean exists(Context context, String bizContentId) {
        if (context == null) {
            return false;
        }
        String existedPath = getCacheFile(context, bizContentId);
        return new File(existedPath).exists();
    }

    public synchronized void save(Context context, PushPacket.DualPushPacket packet, byte[] body) {
        if (context == null || packet == null || body == null || body.length == 0) {
            return;
        }
        String filePath = getCacheFile(context, packet.bizContentId);

        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // The first saved copy wins: a later save for the same id leaves the file unchanged. The
        // call to exists re-enters the same lock, which Java monitors allow.
        if (exists(context, packet.bizContentId)) {
            return;
        }
        try {
            FileUtils.saveFileToSdcard(body, filePath);
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.logIfEnabled(TAG, e.toString());
        }
    }
}
