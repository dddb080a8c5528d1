/*
 * Encodes a state int followed by the raw image bytes. The image has no length field and fills the
 * rest of the body.
 */
package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

public class QuestionPacket extends Packet {

    public int state;

    public byte[] image;

    public int studentNo;

    @Override
    public byte[] encode() {

        byte[] stateBytes = ByteUtil.intToBytes(state);

        // image must be non-null. An empty image gives a body of only the state bytes.
        int totalLength = stateBytes.length + image.length;

        byte[] soc = new byte[totalLength];
        System.arraycopy(stateBytes, 0, soc, 0, stateBytes.length);
        System.arraycopy(image, 0, soc, stateBytes.length, image.length);

        return soc;
    }
}
