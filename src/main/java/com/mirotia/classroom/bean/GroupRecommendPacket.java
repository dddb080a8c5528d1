/*
 * The body is only the student number's int bytes. totalLength equals their length, so the copy
 * gives an identical fresh array.
 */
package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

public class GroupRecommendPacket extends Packet {

    public int studentNo;

    @Override
    public byte[] encode() {

        byte[] studentNoBytes = ByteUtil.intToBytes(studentNo);

        int totalLength = studentNoBytes.length;

        byte[] soc = new byte[totalLength];
        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);

        return soc;
    }
}
