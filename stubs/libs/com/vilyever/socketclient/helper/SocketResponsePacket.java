/*
 * Small replacement for the AndroidSocketClient library (com.vilyever.socketclient), which no
 * registry serves. Written for this project from the calls SocketUtil makes; it is not the
 * library's code.
 */
package com.vilyever.socketclient.helper;

/**
 * One whole frame read from the server: the 12-byte header (command, param, body length) followed
 * by exactly as many body bytes as the length field says.
 */
public class SocketResponsePacket {
    private final byte[] data;

    public SocketResponsePacket(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
