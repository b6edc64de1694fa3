/*
 * Converts between Java integers and big-endian byte arrays through ByteBuffer, and between byte
 * arrays and uppercase hex text. b2h joins the two-digit hex of each byte with a separator. h2b
 * does the reverse: it cuts the text into two-character pieces, either by removing spaces or by
 * splitting on a separator, parses each piece as one byte, and returns null as soon as any piece
 * is malformed.
 */
package com.gcssloop.protocol.base.utils;

import io.reactivex.annotations.Nullable;

import java.nio.ByteBuffer;
import java.util.regex.Pattern;

/**
 * 字节转换工具 (大端序)
 */
public class BytesUtils {

    /**
     * Reads the first four bytes and ignores any extra ones, so {0, 0, 1, 0} gives 256.
     * ByteBuffer.getInt throws BufferUnderflowException if fewer than four bytes are given.
     */
    public static int byteArrayToInt(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getInt();
    }

    public static byte[] intToByteArray(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static short byteArrayToShort(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getShort();
    }

    public static byte[] shortToByteArray(short value) {
        return ByteBuffer.allocate(2).putShort(value).array();
    }

    /**
     * byte 数组转 hex (大写, 以空格分割), 没有数据时返回 null
     */
    @Nullable
    public static String b2h(byte... src) {
        return b2h(" ", src);
    }

    /**
     * byte 数组转 hex (大写, 以 split 分割), 没有数据时返回 null
     */
    @Nullable
    public static String b2h(String split, byte... src) {
        if (null == src || src.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : src) {
            if (builder.length() > 0) {
                builder.append(split);
            }
            // Masking with 0xff turns the byte into its unsigned value 0 to 255, so (byte) 0xAB
            // prints as "AB".
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * hex 转 byte 数组
     * split 为 null 或空时去掉所有空格后每两个字符为一个字节, 否则以 split 分割且每段必须是两个字符.
     * 无法转换时返回 null
     */
    @Nullable
    public static byte[] h2b(String hex, @Nullable String split) {
        String[] pieces;
        if (null == split || split.isEmpty()) {
            // Only spaces are removed, so "0A 1b" becomes "0A1b" and parses to {0x0A, 0x1B}. An
            // empty string gives an empty array, not null.
            String raw = hex.replace(" ", "");
            if (raw.length() % 2 != 0) {
                return null;
            }
            pieces = new String[raw.length() / 2];
            for (int i = 0; i < pieces.length; i++) {
                pieces[i] = raw.substring(i * 2, i * 2 + 2);
            }
        } else {
            // Pattern.quote makes characters such as "." match literally. A limit of -1 keeps
            // trailing empty pieces, so "0A," split on "," has an empty last piece and the method
            // returns null.
            pieces = hex.split(Pattern.quote(split), -1);
        }

        byte[] ret = new byte[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            if (pieces[i].length() != 2) {
                return null;
            }
            int high = Character.digit(pieces[i].charAt(0), 16);
            int low = Character.digit(pieces[i].charAt(1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // For the piece "3F", high is 3 and low is 15, which gives 0x3F.
            ret[i] = (byte) (high << 4 | low);
        }
        return ret;
    }
}
