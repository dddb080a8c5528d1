package com.mirotia.classroom.utils;

import android.content.Context;

/**
 * 录音工具，录音文件保存在指定目录
 */
public class AudioRecoderUtils {

    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    public AudioRecoderUtils(Context context, String filePath) {
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    public void startRecord() {
    }

    public void stopRecord() {
    }

    public void cancelRecord() {
    }

    public void delete(String filePath) {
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
