/*
 * Records the microphone to a new AMR file named after the current time, and reports level and
 * elapsed time every SPACE ms until the recording ends. Only one MediaRecorder is live at a time.
 * startRecord creates it, and stop, cancel and a failed start all end in release. release nulls
 * the recorder, so startRecord can begin again. stopRecord passes a usable file to onStop;
 * cancelRecord and failed recordings delete the file.
 */
package com.mirotia.classroom.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * 录音工具，录音文件保存在指定目录
 */
public class AudioRecoderUtils {

    /**
     * 音量和时长的刷新间隔（毫秒）
     */
    private static final int SPACE = 100;

    /**
     * The folder given to the constructor; each recording gets its own file inside it.
     */
    private final String folderPath;
    private String filePath;
    private MediaRecorder mMediaRecorder;
    private long startTime;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    public AudioRecoderUtils(Context context, String filePath) {
        this.folderPath = filePath;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * 开始录音，文件名为当前时间，格式amr
     */
    public void startRecord() {
        // A live recorder means a recording is running, so a second start is ignored.
        if (mMediaRecorder != null) {
            return;
        }
        new File(folderPath).mkdirs();
        filePath = folderPath + File.separator + System.currentTimeMillis() + ".amr";
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = SystemClock.elapsedRealtime();
            // This first update runs on the caller's thread; later ones are posted to the main
            // looper.
            updateMicStatus();
        } catch (Exception e) {
            e.printStackTrace();
            // release nulls the recorder, so after a failed start the object is ready for another
            // startRecord.
            release();
            delete(filePath);
        }
    }

    /**
     * 停止录音，录到内容时回调onStop
     */
    public void stopRecord() {
        // stop() runs before the listener check, so the recorder is released even with no
        // listener; onStop is skipped when stop() failed and the file is already gone.
        if (mMediaRecorder != null && stop() && audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(filePath);
        }
    }

    /**
     * 取消录音，删除文件，不回调onStop
     */
    public void cancelRecord() {
        if (mMediaRecorder != null) {
            // The result is ignored: whether or not stop succeeded, the file is deleted.
            stop();
            delete(filePath);
        }
    }

    /**
     * Stops and releases the recorder; false, with the file deleted, when it recorded nothing (too short).
     */
    private boolean stop() {
        try {
            mMediaRecorder.stop();
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            delete(filePath);
            return false;
        } finally {
            release();
        }
    }

    public void delete(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void release() {
        // Removing the pending update first keeps the timer from running after the recorder is
        // released.
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    /**
     * 录音中在主线程回调音量（分贝）和已录时长（毫秒）
     */
    private void updateMicStatus() {
        if (mMediaRecorder == null) {
            return;
        }
        double ratio = mMediaRecorder.getMaxAmplitude();
        // getMaxAmplitude gives the peak since the last call, and 20·log10 turns it into decibels,
        // e.g. 1000 gives 60, while 1 or 0 gives 0.
        double db = ratio > 1 ? 20 * Math.log10(ratio) : 0;
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onUpdate(db, SystemClock.elapsedRealtime() - startTime);
        }
        // Reposting itself forms the loop, which ends when release removes the callback or the
        // recorder is null.
        mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
    }

    public interface OnAudioStatusUpdateListener {
        /**
         * 录音中，db为分贝，time为录音时长
         */
        void onUpdate(double db, long time);

        /**
         * 停止录音，filePath为保存路径
         */
        void onStop(String filePath);
    }
}
