/*
 * Encodes the student number and duration as ints, then appends the answer image bytes with no
 * length prefix, so the image runs to the end.
 */
package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

public class SubjectivityPacket extends Packet {

    public int studentNo;

    public int duration;

    // 解答内容根据图片形式来发送
    public byte[] image;

    @Override
    public byte[] encode() {

        byte[] studentNoBytes = ByteUtil.intToBytes(studentNo);
        byte[] durationBytes = ByteUtil.intToBytes(duration);

        // A null image throws NullPointerException here. An empty one gives a body of just the two
        // ints.
        int totalLength = studentNoBytes.length + durationBytes.length + image.length;

        byte[] soc = new byte[totalLength];
        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);
        System.arraycopy(durationBytes, 0, soc, studentNoBytes.length, durationBytes.length);

        System.arraycopy(image, 0, soc, studentNoBytes.length + durationBytes.length, image.length);

        return soc;
    }
}
