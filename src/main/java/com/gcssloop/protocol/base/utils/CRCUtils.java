/*
 * Computes a 16-bit CRC bit by bit, most significant bit first, over a range of bytes, starting
 * from zero and using the polynomial 0x1021. The result is returned as a short. checkCRC compares
 * a given value against the CRC of the whole array.
 */
package com.gcssloop.protocol.base.utils;

/**
 * CRC 校验工具
 * (CRC-16: 多项式 0x1021, 初始值 0x0000, 不反转, 结果不异或)
 */
public class CRCUtils {
    private static final int POLYNOMIAL = 0x1021;

    public static short getCRC(byte[] buffer) {
        return getCRC(buffer, 0, buffer.length);
    }

    public static short getCRC(byte[] buffer, int length) {
        return getCRC(buffer, 0, length);
    }

    /**
     * 计算 buffer 中从 start 开始的 count 个字节的 CRC
     */
    public static short getCRC(byte[] buffer, int start, int count) {
        int crc = 0;
        for (int i = start; i < start + count; i++) {
            // Each byte is fed into the top eight bits of the register before the eight shift
            // steps.
            crc ^= (buffer[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ POLYNOMIAL : crc << 1;
            }
            // The shifts can push bits above bit 15, so the mask keeps only the low 16 bits after
            // each byte.
            crc &= 0xffff;
        }
        return (short) crc;
    }

    public static boolean checkCRC(byte[] buffer, short crc) {
        return getCRC(buffer) == crc;
    }
}
