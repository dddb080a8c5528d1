/*
 * Encodes three consecutive ints: the student number, then the duration, then the answer. Nothing
 * is variable-length, so the body size does not depend on the values.
 */
package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

public class SinglePacket extends Packet {

    public int studentNo;

    public int duration;

    public int answer;

    @Override
    public byte[] encode() {
        byte[] studentNoBytes = ByteUtil.intToBytes(studentNo);
        byte[] durationBytes = ByteUtil.intToBytes(duration);
        byte[] answerTextBytes = ByteUtil.intToBytes(answer);
        // The addition order differs from the copy order, but the total is the same. The copies
        // below set the wire order.
        int totalLength = studentNoBytes.length + answerTextBytes.length + durationBytes.length;

        byte[] soc = new byte[totalLength];
        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);
        System.arraycopy(durationBytes, 0, soc, studentNoBytes.length, durationBytes.length);
        System.arraycopy(answerTextBytes, 0, soc, studentNoBytes.length + durationBytes.length, answerTextBytes.length);

        return soc;
    }
}
