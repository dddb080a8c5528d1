/*
 * Small replacement for the AndroidSocketClient library (com.vilyever.socketclient), which no
 * registry serves. Written for this project from the calls SocketUtil makes; it is not the
 * library's code.
 */
package com.vilyever.socketclient.helper;

import com.vilyever.socketclient.SocketClient;

/**
 * Receives a SocketClient's events. Every method is called on the Android main thread.
 */
public interface SocketClientDelegate {
    void onConnected(SocketClient client);

    /**
     * @param message "" when the app called disconnect(), otherwise the text of the error that
     *                failed the connect or ended the link
     */
    void onDisconnected(SocketClient client, String message);

    /**
     * @param responsePacket one whole frame: the 12-byte header and its body
     */
    void onResponse(SocketClient client, SocketResponsePacket responsePacket);
}
