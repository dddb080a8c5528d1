/*
 * Encodes the student number and then VoteResult as two consecutive ints, with no length fields.
 */
package com.mirotia.classroom.bean;

import android.util.Log;

import com.mirotia.classroom.utils.ByteUtil;

public class VotePacket extends Packet {

    public int studentNo;

    public int VoteResult;

    @Override
    public byte[] encode() {

        byte[] studentNoBytes = ByteUtil.intToBytes(studentNo);
        byte[] answerText = ByteUtil.intToBytes(VoteResult);
        int totalLength = studentNoBytes.length +answerText.length;

        byte[] soc = new byte[totalLength];

        // This logs the body size before it is filled. The value is the two int lengths combined.
        Log.e("180228","soc="+soc.length);
        System.arraycopy(studentNoBytes, 0, soc, 0, studentNoBytes.length);
        System.arraycopy(answerText, 0, soc, studentNoBytes.length, answerText.length);

        return soc;
    }
}
