/*
 * Converts between ints and little-endian 4-byte arrays, narrows ints to one byte, turns bitmaps
 * into JPEG bytes and back, and reads whole files into memory. intToBytes and bytesToInt are exact
 * inverses, so a value written by one reads back unchanged through the other at the same offset.
 * Every method is static and keeps no state.
 */
package com.mirotia.classroom.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Byte conversions for the socket frames and the images sent in them. Ints are 4 bytes, low byte
 * first, in both directions.
 */
public class ByteUtil {

    /**
     * int转4字节数组，低位在前
     */
    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        // Each shift brings the next 8 bits down and the mask keeps them: 513 (0x201) gives {1, 2,
        // 0, 0}.
        src[0] = (byte) (value & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[3] = (byte) ((value >> 24) & 0xFF);
        return src;
    }

    /**
     * 从offset起读4字节转int，低位在前，与intToBytes对应
     */
    public static int bytesToInt(byte[] src, int offset) {
        // The & 0xFF stops sign extension of Java's signed bytes; without it a byte 0xFF would
        // read as -1 and set all the upper bits. src must hold offset + 3.
        return (src[offset] & 0xFF)
                | ((src[offset + 1] & 0xFF) << 8)
                | ((src[offset + 2] & 0xFF) << 16)
                | ((src[offset + 3] & 0xFF) << 24);
    }

    public static byte intToByte(int value) {
        // Keeps only the low 8 bits: 300 becomes 44, and 200 becomes -56.
        return (byte) value;
    }

    /**
     * Returns null for null, empty or undecodable data.
     */
    public static Bitmap bytesToBitmap(byte[] b) {
        if (b == null || b.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    public static byte[] bitmapToBytes(Bitmap bm) {
        // Quality 100 keeps the most detail and gives the largest JPEG.
        return compress(bm, 100);
    }

    /**
     * 讨论图片，JPEG压缩后上传
     */
    public static byte[] bitmapToBytes_Discuss(Bitmap bm) {
        // Quality 80 gives a smaller upload than bitmapToBytes.
        return compress(bm, 80);
    }

    private static byte[] compress(Bitmap bm, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

    /**
     * Reads a whole file. Returns an empty array when it cannot be read.
     */
    public static byte[] getFileBytes(String path) {
        File file = new File(path);
        // The array is sized from the length at this moment; a missing file has length 0 and
        // opening it then throws.
        byte[] data = new byte[(int) file.length()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int read = 0;
            // read may return fewer bytes than asked, so the loop continues until the array is
            // full or the stream ends.
            while (read < data.length) {
                int n = fis.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // A file that ends before the expected length gives an empty array, never a partly
            // filled one.
            return read == data.length ? data : new byte[0];
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
