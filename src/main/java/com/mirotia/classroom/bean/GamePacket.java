/*
 * Encodes a game answer as the student number, the duration, the UTF-8 byte length of the answer
 * and the answer bytes, in that order. The layout matches the scored answer packets, with duration
 * where they put a score.
 */
package com.mirotia.classroom.bean;

import android.util.Log;

import com.mirotia.classroom.utils.ByteUtil;

import java.io.UnsupportedEncodingException;

public class GamePacket extends Packet {

    public int studentNo;

    public int duration;

    public String answer;

    @Override
    public byte[] encode() {

        byte[] studentNoBytes = ByteUtil.intToBytes(studentNo);

        byte[] durationBytes = ByteUtil.intToBytes(duration);

        byte[] answerText = new byte[]{};
        try {
            // A null answer throws NullPointerException. The empty default only survives if
            // "utf-8" lookup fails, and then the prefix is written as 0.
            answerText = answer.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] answerTextLengthBytes = ByteUtil.intToBytes(answerText.length);

        int totalLength = studentNoBytes.length + durationBytes.length + answerTextLengthBytes.length + answerText.length;
        // This logs the full body size, made of three ints plus the text bytes, not just the
        // answer.
        Log.e("190318", "answer长度=" + totalLength);
        byte[] soc = new byte[totalLength];
        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);
        System.arraycopy(durationBytes, 0, soc, studentNoBytes.length, durationBytes.length);
        System.arraycopy(answerTextLengthBytes, 0, soc, studentNoBytes.length + durationBytes.length, answerTextLengthBytes.length);
        // The text begins after duration and the length prefix, so its offset adds all three int
        // lengths.
        System.arraycopy(answerText, 0, soc, studentNoBytes.length + durationBytes.length + answerTextLengthBytes.length, answerText.length);

        return soc;
    }
}
