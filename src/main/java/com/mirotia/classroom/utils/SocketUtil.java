/*
 * Wraps one SocketClient connection to the classroom server and frames traffic with a 12-byte
 * header of three ints, command, param and body length, followed by the body. sendPacket builds
 * that frame from a Packet and hands it to the client; onResponse parses incoming frames and
 * passes command, param, length and body to the registered change listener. Connect and disconnect
 * callbacks from the library are forwarded to their own listeners, which should be set before
 * connect is called so the first callback is not missed. getInstance lazily creates one shared
 * instance.
 */
package com.mirotia.classroom.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.mirotia.classroom.bean.Packet;
import com.vilyever.socketclient.SocketClient;
import com.vilyever.socketclient.helper.SocketClientDelegate;
import com.vilyever.socketclient.helper.SocketResponsePacket;

import java.util.Arrays;

public class SocketUtil implements SocketClientDelegate {
    public static SocketUtil socketUtil = null;
    private SocketClient socketClient;
    private Context context;
    /**
     * Three 4-byte ints, command, param and body length; every frame sent or parsed starts with
     * these 12 bytes.
     */
    private static final int HEAD_LEN = 12;
    private OnSocketConnectedListenser onSocketConnectedListenser;
    private OnSocketChangeListenser onSocketChangeListenser;
    private OnSocketDisConnectedListenser onSocketDisConnectedListenser;

    public SocketUtil(Context context) {
        this.socketClient = new SocketClient();
        this.context = context;
    }

    /**
     * Creates the instance on the first call only; later calls return it and ignore their Context
     * argument.
     */
    public static SocketUtil getInstance(Context context) {
        if (socketUtil == null) {
            socketUtil = new SocketUtil(context);
        }
        return socketUtil;
    }

    /**
     * Address, port and a 15-second timeout (given in milliseconds) are set before connect();
     * registering this object as delegate routes the library's callbacks to onConnected,
     * onDisconnected and onResponse.
     */
    public void connect(String ip, int port) {
        socketClient.getAddress().setRemoteIP(ip);
        socketClient.getAddress().setRemotePort(port);
        socketClient.getAddress().setConnectionTimeout(15 * 1000);
        socketClient.registerSocketClientDelegate(this);
        socketClient.connect();
    }

    public boolean isConnected() {
        return socketClient.isConnected();
    }

    public boolean isConnecting() {
        return socketClient.isConnecting();
    }

    public boolean isDisConnected() {
        return socketClient.isDisconnected();
    }

    /**
     * 用于暴露去发包的接口
     */
    public void sendPacket(Packet packet) {
        // Frame layout: command at offset 0, param at 4, length at 8, body from 12; a 20-byte body
        // gives a 32-byte frame with 20 in the length field. encode() runs twice, once for the
        // length and once for the bytes, so it must return the same bytes each time, and
        // intToBytes must yield 4 bytes for the offsets to add up to HEAD_LEN.
        int contentLen = packet.encode().length;
        int packetLen = contentLen + HEAD_LEN;
        byte[] CommandBytes = ByteUtil.intToBytes(packet.command);
        byte[] ParamBytes = ByteUtil.intToBytes(packet.param);
        byte[] LengthBytes = ByteUtil.intToBytes(contentLen);
        byte[] soc = new byte[packetLen];
        byte[] body = packet.encode();
        System.arraycopy(CommandBytes, 0, soc, 0, CommandBytes.length);
        System.arraycopy(ParamBytes, 0, soc, CommandBytes.length, ParamBytes.length);
        System.arraycopy(LengthBytes, 0, soc, CommandBytes.length + ParamBytes.length, LengthBytes.length);
        System.arraycopy(body, 0, soc, CommandBytes.length + ParamBytes.length + LengthBytes.length, body.length);
        socketClient.sendData(soc);
    }

    @Override
    public void onConnected(SocketClient client) {
        if (onSocketConnectedListenser != null) {
            onSocketConnectedListenser.connected();
        }
    }

    @Override
    public void onDisconnected(SocketClient client, String message) {
        if (onSocketDisConnectedListenser != null) {
            onSocketDisConnectedListenser.disconnected(message);
        }
    }

    @Override
    public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {
        byte[] data = responsePacket.getData();
        // Frames shorter than the header are dropped without calling the listener.
        if (data != null && data.length >= HEAD_LEN) {
            int command = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 0, 4), 0);
            int param = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 8), 0);
            Log.e("180306", "onResponse," + "command=" + command + ",param=" + param);
            /*
             * 内容长度
             */
            int length = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 12), 0);
            // The declared body length must fit in what arrived: with 30 bytes received, a length
            // of 18 passes and the body is bytes 12 to 30, while 19 or a negative value is logged
            // and dropped; bytes past HEAD_LEN + length are ignored.
            if (length < 0 || length > data.length - HEAD_LEN) {
                Log.e("180306", "onResponse,invalid length=" + length + ",data length=" + data.length);
                return;
            }
            int packetLength = HEAD_LEN + length;
            byte[] body = Arrays.copyOfRange(data, HEAD_LEN, packetLength);
            if (onSocketChangeListenser != null) {
                onSocketChangeListenser.onResponse(command, param, length, body);
            }
        }
    }


    /**
     * Each listener kind holds one listener only; a later setter call replaces the earlier one.
     */
    public void setOnSocketChangeListenser(
            OnSocketChangeListenser onSocketChangeListenser) {
        this.onSocketChangeListenser = onSocketChangeListenser;
    }

    public void setOnSocketConnectedListenser(OnSocketConnectedListenser onSocketConnectedListenser) {
        this.onSocketConnectedListenser = onSocketConnectedListenser;
    }

    public void setOnSocketDisConnectedListenser(OnSocketDisConnectedListenser onSocketDisConnectedListenser) {
        this.onSocketDisConnectedListenser = onSocketDisConnectedListenser;
    }

    /**
     * Closes the connection but keeps the shared instance and its listeners.
     */
    public void disConnected() {
        if (socketClient != null) {
            socketClient.disconnect();
        }

    }

    public interface OnSocketChangeListenser {
        void onResponse(int command, int param, int length, byte[] body);
    }

    public interface OnSocketConnectedListenser {
        void connected();
    }

    public interface OnSocketDisConnectedListenser {
        void disconnected(String message);
    }
}
