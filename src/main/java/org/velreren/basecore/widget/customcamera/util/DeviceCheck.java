/*
 * Probes hardware by briefly using it. checkMicrophone starts a 44.1 kHz mono 16-bit recording,
 * reads one minimum-size buffer and maps the outcome to RESULT_ERROR, RESULT_NOT_RECORDING or
 * RESULT_OK. checkCamera opens a camera by id and writes its own parameters back, returning true
 * only if both steps succeed. Both methods stop and release the device before returning a result.
 */
package org.velreren.basecore.widget.customcamera.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class DeviceCheck {
    public static final int RESULT_ERROR = -2;
    public static final int RESULT_NOT_RECORDING = -1;
    public static final int RESULT_OK = 1;

    /**
     * Check if the microphone can record samples
     */
    public static int checkMicrophone(){
        // The recorder buffer is 100 times the minimum size, but one read of the minimum size is
        // enough to show that samples arrive.
        int iMinBufSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audoRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, iMinBufSize * 100);
        short[] buffers = new short[iMinBufSize];
        try {
            audoRecorder.startRecording();
        } catch (Exception e) {
            audoRecorder.release();
            return RESULT_ERROR;
        }
        // startRecording can return without throwing while the state is still not
        // RECORDSTATE_RECORDING, and that case is reported as RESULT_NOT_RECORDING.
        if (audoRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audoRecorder.stop();
            audoRecorder.release();
            return RESULT_NOT_RECORDING;
        }
        // read returns a sample count or a negative error code, so zero or below is treated as
        // RESULT_ERROR.
        int samples = audoRecorder.read(buffers, 0, iMinBufSize);
        if(samples <= 0){
            audoRecorder.stop();
            audoRecorder.release();
            return RESULT_ERROR;
        }
        audoRecorder.stop();
        audoRecorder.release();
        return RESULT_OK;
    }

    /**
     * Check if the camera device is available
     */
    public synchronized static boolean checkCamera(int cameraID) {
        // Concurrent calls run one at a time on the class lock. Any exception leaves result false,
        // and the finally block releases the camera whether or not configuration worked.
        boolean result = false;
        android.hardware.Camera camera = null;

        try {
            // Opening an unavailable camera throws an exception
            camera = android.hardware.Camera.open(cameraID);
            // Setting the parameters throws if the camera cannot be configured
            camera.setParameters(camera.getParameters());

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return result;
    }
}
