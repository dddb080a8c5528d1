/*
 * Has no body of its own: encode always returns an empty byte array.
 */
package com.mirotia.classroom.bean;

public class AskPacket extends Packet {

    @Override
    public byte[] encode() {

        return new byte[]{};
    }
}
