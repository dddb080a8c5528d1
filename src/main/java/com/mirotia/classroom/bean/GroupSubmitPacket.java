/*
 * Packs the student number, the leader number and then the raw image bytes. The image has no
 * length field, so a reader must treat everything after the two ints as the image.
 */
package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

public class GroupSubmitPacket extends Packet {

    public int studentNo;

    public int leaderNo;

    public byte[] image;

    @Override
    public byte[] encode() {

        byte[] studentNoBytes = ByteUtil.intToBytes(studentNo);
        byte[] leaderNoBytes = ByteUtil.intToBytes(leaderNo);

        // image must be non-null. An empty image gives a body of only the two ints.
        int totalLength = studentNoBytes.length + leaderNoBytes.length + image.length;

        byte[] soc = new byte[totalLength];
        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);
        System.arraycopy(leaderNoBytes, 0, soc, studentNoBytes.length, leaderNoBytes.length);
        // The image offset is the combined length of both ints.
        System.arraycopy(image, 0, soc, studentNoBytes.length + leaderNoBytes.length, image.length);

        return soc;

    }
}
