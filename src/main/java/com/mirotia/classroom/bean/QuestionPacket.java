package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

public class QuestionPacket extends Packet {

    public int state;

    public byte[] image;

    public int studentNo;

    @Override
    public byte[] encode() {

        // studentNo is not encoded. The body is state, then the raw image bytes.
        byte[] statelBiytes = ByteUtil.intToBytes(state);

        // image must be non-null, and it has no length prefix.
        int totalLength = statelBiytes.length + image.length;

        byte[] soc = new byte[totalLength];
        System.arraycopy(statelBiytes, 0, soc, 0, statelBiytes.length);
        System.arraycopy(image, 0, soc, statelBiytes.length, image.length);

        return soc;
    }
}
