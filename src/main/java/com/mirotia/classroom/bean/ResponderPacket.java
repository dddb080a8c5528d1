/*
 * The body holds only the student number's int bytes, copied into a new array of exactly that
 * length.
 */
package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

public class ResponderPacket extends Packet {

    public int studentNo;

    /**
     * 重写此方法，创建一个新的字节流
     *
     * @return 新的字节流
     */
    @Override
    public byte[] encode() {

        byte[] studentNoBytes = ByteUtil.intToBytes(studentNo);

        int totalLength = studentNoBytes.length;

        byte[] soc = new byte[totalLength];

        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);

        return soc;
    }
}
