/*
 * Builds a body with the student number, then the UTF-8 byte length of the answer, then the answer
 * bytes. Unlike the scored answer packets, it has no second int field.
 */
package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

import java.io.UnsupportedEncodingException;

public class BulletPacket extends Packet {

    public int studentNo;

    public String answer;

    @Override
    public byte[] encode() {

        byte[] studentNoBytes = ByteUtil.intToBytes(studentNo);

        byte[] answerText = new byte[]{};
        try {
            answerText = answer.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] answerTextLengthBytes = ByteUtil.intToBytes(answerText.length);

        int totalLength = studentNoBytes.length + answerTextLengthBytes.length + answerText.length;

        byte[] soc = new byte[totalLength];
        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);
        System.arraycopy(answerTextLengthBytes, 0, soc, studentNoBytes.length, answerTextLengthBytes.length);
        // The text starts after both ints, so its offset is the sum of their lengths. An empty
        // answer copies nothing and leaves a length prefix of 0.
        System.arraycopy(answerText, 0, soc, studentNoBytes.length + answerTextLengthBytes.length, answerText.length);

        return soc;
    }
}
