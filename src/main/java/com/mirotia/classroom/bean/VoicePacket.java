/*
 * The body is the student number's int bytes followed directly by the raw answer bytes. The answer
 * has no length field, so the reader takes the rest as the answer.
 */
package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

public class VoicePacket extends Packet {

    public int studentNo;
    public byte[] answer;
    @Override
    public byte[] encode() {

        byte[] studentNoBytes = ByteUtil.intToBytes(studentNo);

        // answer must be non-null. An empty answer leaves only the student number.
        int totalLength = studentNoBytes.length + answer.length;

        byte[] soc = new byte[totalLength];
        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);
        System.arraycopy(answer, 0, soc, studentNoBytes.length, answer.length);


        return soc;
    }
}
