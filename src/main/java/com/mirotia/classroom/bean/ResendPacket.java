/*
 * Encodes three ints in order: stuNO, commID and imageNo. Each is placed right after the previous
 * one, with no separators or length fields.
 */
package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

public class ResendPacket extends Packet {

    public int stuNO;

    public int commID;

    public int imageNo;

    @Override
    public byte[] encode() {
        byte[] studentNoBytes = ByteUtil.intToBytes(stuNO);
        byte[] commIDBytes = ByteUtil.intToBytes(commID);
        byte[] imageNoBytes = ByteUtil.intToBytes(imageNo);

        int totalLength = studentNoBytes.length + commIDBytes.length + imageNoBytes.length;

        byte[] soc = new byte[totalLength];
        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);
        System.arraycopy(commIDBytes, 0, soc, studentNoBytes.length, commIDBytes.length);
        // The imageNo offset is the sum of the first two int lengths, so it is always last.
        System.arraycopy(imageNoBytes, 0, soc, studentNoBytes.length + commIDBytes.length, imageNoBytes.length);

        return soc;
    }
}
