/*
 * Encodes three ints (student number, duration and answer) and then the raw answerList bytes.
 * answerList has no length prefix, so it runs to the end of the body.
 */
package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

/**
 * 生成多选包
 */
public class MultiplePacket  extends Packet {

    public int studentNo;

    public int duration;

    public int answer;

    // 选项合集的字节数组
    public byte[] answerList;

    /**
     * 重写此方法，创建一个新的字节流
     *
     * @return 新的字节流
     */
    @Override
    public byte[] encode() {
        byte[] studentNoBytes = ByteUtil.intToBytes(studentNo);
        byte[] durationBytes = ByteUtil.intToBytes(duration);
        byte[] answerTextBytes = ByteUtil.intToBytes(answer);
        // answerList must be non-null. It is counted as-is, so an empty list leaves a body of only
        // the three ints.
        int totalLength = studentNoBytes.length + answerTextBytes.length + durationBytes.length + answerList.length;

        byte[] soc = new byte[totalLength];
        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);
        System.arraycopy(durationBytes, 0, soc, studentNoBytes.length, durationBytes.length);
        System.arraycopy(answerTextBytes, 0, soc, studentNoBytes.length + durationBytes.length, answerTextBytes.length);
        // The list offset is the sum of all three int lengths, which puts it after the answer int.
        System.arraycopy(answerList, 0, soc, studentNoBytes.length + durationBytes.length + answerTextBytes.length, answerList.length);

        return soc;
    }
}
