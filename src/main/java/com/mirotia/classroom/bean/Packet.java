/*
 * Base type for every packet. Subclasses build a body through encode, and decodeHead fills
 * command, param and length from the first twelve bytes of received data. No encode here writes
 * those three header fields, so they only change through decodeHead or direct assignment.
 */
package com.mirotia.classroom.bean;

import android.util.Log;

import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.Constants;

import java.util.Arrays;

/**
 * 包数据的抽象对象。
 */
public abstract class Packet {

    public int command;
    public int param;
    public int length;

    public abstract byte[] encode();

    /**
     * Each field is read from its own 4-byte slice at offsets 0, 4 and 8. Data shorter than 8
     * bytes throws ArrayIndexOutOfBoundsException. With 8 to 11 bytes, copyOfRange pads the last
     * slice with zeros.
     */
    public void decodeHead(byte[] data) {
        // 解析命令
        command = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 0, 4), 0);
        Log.v(Constants.APP_LOG, "Command:" + command);
        // 解析参数
        param = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 8), 0);
        Log.v(Constants.APP_LOG, "Param:" + param);
        // 解析内容的长度
        length = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 12), 0);
        Log.v(Constants.APP_LOG, "Length:" + length);
    }

}
