/*
 * Packs an exercise result as the student number and score ints, then a UTF-8 byte count of the
 * answer, then the answer bytes. Offsets are running sums of the earlier lengths, so a reader must
 * take the fields in that exact order.
 */
package com.mirotia.classroom.bean;

import android.util.Log;

import com.mirotia.classroom.utils.ByteUtil;

import java.io.UnsupportedEncodingException;

/**
 * 练习题
 */
public class ExercisesPacket extends Packet {

    public int studentNo;
    public int score;
    public String answer;

    @Override
    public byte[] encode() {

        byte[] studentNoBytes = ByteUtil.intToBytes(studentNo);
        byte[] scoreBytes = ByteUtil.intToBytes(score);

        byte[] answerText = new byte[]{};
        try {
            // If answer is null this throws NullPointerException. The catch block only keeps the
            // empty default, which gives a 0 length prefix.
            answerText = answer.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] answerTextLengthBytes = ByteUtil.intToBytes(answerText.length);

        int totalLength = studentNoBytes.length + scoreBytes.length + answerTextLengthBytes.length + answerText.length;
        // The log reports the total body length. For example, 4-byte ints and the answer "ab" (2
        // bytes) give 14.
        Log.e("190318","练习题answer长度="+totalLength);
        byte[] soc = new byte[totalLength];


        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);
        System.arraycopy(scoreBytes, 0, soc, studentNoBytes.length, scoreBytes.length);
        System.arraycopy(answerTextLengthBytes, 0, soc, studentNoBytes.length + scoreBytes.length, answerTextLengthBytes.length);
        // The text offset skips the student number, the score and the length prefix.
        System.arraycopy(answerText, 0, soc, studentNoBytes.length + scoreBytes.length + answerTextLengthBytes.length, answerText.length);

        return soc;
    }
}
