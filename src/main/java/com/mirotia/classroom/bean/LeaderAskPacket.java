/*
 * Encodes two consecutive ints: the student number, then the group index. There is no length
 * prefix, since both are fixed-size ints.
 */
package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

public class LeaderAskPacket extends Packet {

    public int studentNo;

    public int groupIndex;

    @Override
    public byte[] encode() {
        byte[] studentNoBytes = ByteUtil.intToBytes(studentNo);
        byte[] groupIndexBytes = ByteUtil.intToBytes(groupIndex);


        int totalLength = studentNoBytes.length + groupIndexBytes.length;

        byte[] soc = new byte[totalLength];
        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);
        // The group index is written at the offset where the student number bytes end.
        System.arraycopy(groupIndexBytes, 0, soc, studentNoBytes.length, groupIndexBytes.length);

        return soc;
    }
}
