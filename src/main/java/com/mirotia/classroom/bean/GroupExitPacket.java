/*
 * Encodes a student leaving a group as two ints back to back: the student number, then the group
 * id. There is no length field, because both values are ints.
 */
package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

public class GroupExitPacket extends Packet {

    public int studentNo;
    public int groupId;

    @Override
    public byte[] encode() {

        byte[] studentNoBytes = ByteUtil.intToBytes(studentNo);
        byte[] groupNoBytes = ByteUtil.intToBytes(groupId);

        int totalLength = studentNoBytes.length + groupNoBytes.length;

        byte[] soc = new byte[totalLength];
        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);
        // The group id starts right where the student number bytes end.
        System.arraycopy(groupNoBytes, 0, soc, studentNoBytes.length, groupNoBytes.length);

        return soc;
    }

    }
