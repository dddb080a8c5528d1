/*
 * Encodes a user name and a password as two length-prefixed UTF-8 strings. In each, the field's
 * byte count comes before its bytes. This is unlike the answer packets, which put their int fields
 * first and the text last.
 */
package com.mirotia.classroom.bean;

import com.mirotia.classroom.utils.ByteUtil;

import java.io.UnsupportedEncodingException;

public class LoginPacket extends Packet {

    // 用户名
    public String userName;
    // 密码
    public String password;

    /**
     * 重写此方法，创建一个新的字节流
     *
     * @return 新的字节流
     */
    @Override
    public byte[] encode() {
        // soc stays null if encoding fails, so callers get null rather than a partial body.
        byte[] soc = null;
        try {
            // A null userName or password throws NullPointerException, which this catch does not
            // handle.
            byte[] nameByte = userName.getBytes("utf-8");
            byte[] lengthByte = ByteUtil.intToBytes(nameByte.length);
            byte[] passwordByte = password.getBytes("utf-8");
            byte[] lengthByte2 = ByteUtil.intToBytes(passwordByte.length);

            int totalLength = nameByte.length + lengthByte.length + passwordByte.length + lengthByte2.length;
            soc = new byte[totalLength];
            System.arraycopy(lengthByte, 0, soc, 0, lengthByte.length);
            System.arraycopy(nameByte, 0, soc, lengthByte.length, nameByte.length);
            // The second prefix sits after the whole first field, prefix plus name. For example,
            // with a 4-byte prefix the name "ab" puts it at offset 6.
            System.arraycopy(lengthByte2, 0, soc, nameByte.length + lengthByte.length, lengthByte2.length);
            System.arraycopy(passwordByte, 0, soc, nameByte.length + lengthByte.length + lengthByte2.length, passwordByte.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return soc;
    }
}
