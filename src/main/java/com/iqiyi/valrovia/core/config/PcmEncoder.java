/*
 * Encodes a file of raw mono PCM at 16 kHz into AAC-LC inside an MPEG-4 container with MediaCodec
 * and MediaMuxer. Each pass of the outer loop first fills free input buffers from the file until
 * none is free or the file ends. It then drains every ready output buffer into the muxer, which
 * starts when the encoder reports its output format. Timestamps assume two bytes per sample, and
 * the loop ends once a drained buffer reports end of stream.
 */
package com.iqiyi.valrovia.core.config;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import com.iqiyi.valrovia.core.net.util.Logger2;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class PcmEncoder {
    public static boolean encodeFile(String rawInputFileName, String outputFileName) {
        // MediaMuxer needs API level 18, so older devices return false before any file is opened.
        if (Build.VERSION.SDK_INT < 18) {
            Logger2.logDebug("Pcm2M4a", "Only Available on Android 4.3 and Above");
            return false;
        }
        final String MIME_TYPE = "audio/mp4a-latm";
        final int SAMPLE_RATE = 16000;
        final int BIT_RATE = 64000;

        MediaCodec codec = null;
        try {
            InputStream is = new FileInputStream(rawInputFileName);
            // Format 0 is MediaMuxer's MPEG-4 output format.
            MediaMuxer mux = new MediaMuxer(outputFileName, 0);
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            MediaFormat fmt = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
            fmt.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            fmt.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);

            codec.configure(fmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();

            // Indices returned by the dequeue calls index into these buffer arrays.
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean sawEnd = false;
            int track = 0;
            double pts = 0;
            int total = 0;

            // Scratch array for file reads; each read is capped by the input buffer's limit, which
            // clear() sets to its capacity.
            byte[] buff = new byte[BIT_RATE];
            int len;

            while (true) {
                int inDeqId = 0;
                // Polls with a 1 ms timeout and stops when no buffer is free (-1) or once end of
                // stream has been queued.
                while (inDeqId != -1 && !sawEnd) {
                    inDeqId = codec.dequeueInputBuffer(1000);
                    if (inDeqId >= 0) {
                        ByteBuffer buffer = inputBuffers[inDeqId];
                        buffer.clear();
                        len = is.read(buff, 0, buffer.limit());
                        // End of file queues an empty buffer flagged end of stream, which the
                        // encoder later echoes on its final output.
                        if (len == -1) {
                            sawEnd = true;
                            codec.queueInputBuffer(inDeqId, 0, 0, (long) pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            buffer.put(buff, 0, len);
                            total += len;
                            codec.queueInputBuffer(inDeqId, 0, len, (long) pts, 0);
                            // Timestamp in microseconds for the next buffer, from bytes fed so
                            // far: after 32000 bytes, 1000000 × 32000 / 2 / 16000 gives 1000000
                            // µs, so the first buffer carries 0.
                            pts = 1000000L * total / 2 / SAMPLE_RATE;
                        }
                    }
                }

                int outDeqId = 0;
                // Drains with a 10 ms timeout until the encoder reports nothing ready (-1).
                while (outDeqId != -1) {
                    outDeqId = codec.dequeueOutputBuffer(info, 10000);
                    if (outDeqId >= 0) {
                        ByteBuffer buffer = outputBuffers[outDeqId];
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        // Codec config data is not written as a sample because the muxer receives
                        // it through the output format passed to addTrack.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 && info.size != 0) {
                            Logger2.logInfo("Pcm2M4a", "video encoder: codec config buffer");
                            codec.releaseOutputBuffer(outDeqId, false);
                        } else {
                            mux.writeSampleData(track, outputBuffers[outDeqId], info);
                            codec.releaseOutputBuffer(outDeqId, false);
                        }
                    } else if (outDeqId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Logger2.logInfo("Pcm2M4a", "Output Format Changed :" + codec.getOutputFormat().toString());
                        // The format change is reported before the first encoded sample, so the
                        // track exists and the muxer is started before any writeSampleData.
                        track = mux.addTrack(codec.getOutputFormat());
                        mux.start();
                    } else if (outDeqId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Logger2.logInfo("Pcm2M4a", "Output Buffers Changed: shouldn't happen on an encode ");
                    } else if (outDeqId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Logger2.logInfo("Pcm2M4a", "Encoder Timed Out");
                    } else {
                        Logger2.logInfo("Pcm2M4a", "Unkown return code from dequeueOutputBuffer " + outDeqId);
                    }
                }
                // Exits only when the last dequeued info's flags equal exactly end of stream;
                // otherwise feeding and draining repeat.
                if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    break;
                }
            }
            // On success the input stream is closed and the muxer stopped and released; the
            // finally block releases the encoder on both paths.
            is.close();
            mux.stop();
            mux.release();
            Logger2.logInfo("Pcm2M4a", "Finished");
        } catch (Exception e) {
            Logger2.logThrowable("Pcm2M4a", "Codec Error", e);
        } finally {
            if (codec != null) {
                codec.release();
            }
        }
        Logger2.logInfo("Pcm2M4a", "Done");
        // Also reached after a caught exception, so true only means the API level check passed.
        return true;
    }
}
