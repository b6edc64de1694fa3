/*
 * Base type for all packets, and home of the wire format. packet writes the type, code, length,
 * payload and CRC, escapes them with revise and wraps the result in HEAD and TAIL. revert undoes
 * the escaping on the receive side. Each instance also carries a lazily assigned code, used to
 * match replies to requests, and a timestamp used to age out received packets.
 */
package com.gcssloop.protocol.base.packet;

import com.gcssloop.protocol.base.utils.CRCUtils;
import com.gcssloop.protocol.base.utils.CodeUtils;
import io.reactivex.annotations.Nullable;

import java.nio.ByteBuffer;

public abstract class Packet {
    public static final byte HEAD = (byte) 0xc0;
    public static final byte TAIL = (byte) 0xde;

    /**
     * Escape byte: followed by one of the three marker bytes below it, it stands for HEAD, TAIL or
     * itself, so none of those three bytes appears raw between the delimiters.
     */
    private static final byte REVISE_CODE = (byte) 0xad;
    private static final byte REVISE_HEAD = 0x00;
    private static final byte REVISE_TAIL = 0x01;
    private static final byte REVISE_SELF = 0x02;

    private int mCode;

    public Packet() {
    }

    public Packet(int code) {
        mCode = code;
    }

    public abstract byte[] getFrameBytes();

    public static byte[] packet(byte type, int code, @Nullable byte[] data) {
        int data_len = 0;
        if (null != data) {
            data_len = data.length;
        }

        // Payload plus 11 fixed bytes: type 1, code 4, length 4, CRC 2.
        int total_len = data_len + 11;

        ByteBuffer buffer = ByteBuffer.allocate(total_len);

        buffer.put(type);
        buffer.putInt(code);
        buffer.putInt(data_len);
        if (null != data) {
            buffer.put(data);
        }

        // CRC校验
        buffer.flip();
        buffer.mark();
        byte[] crc_data = new byte[buffer.limit()];
        buffer.get(crc_data);
        buffer.reset();
        // After the bytes are read for the CRC, reset and compact put the position back at the end
        // of the written data, so the CRC is appended there.
        buffer.compact();
        short crc = CRCUtils.getCRC(crc_data);
        buffer.putShort(crc);

        byte[] content = revise(buffer.flip().array());

        ByteBuffer frame = ByteBuffer.allocate(content.length + 2);
        frame.put(Packet.HEAD);
        frame.put(content);
        frame.put(Packet.TAIL);

        return frame.flip().array();
    }

    public static byte[] revise(byte[] raw) {
        // Each input byte becomes at most two, so twice the length always fits; for example c0 41
        // becomes ad 00 41.
        ByteBuffer temp = ByteBuffer.allocate(raw.length * 2);
        for (Byte b : raw) {
            if (b == Packet.HEAD) {
                temp.put(REVISE_CODE).put(REVISE_HEAD);
            } else if (b == Packet.TAIL) {
                temp.put(REVISE_CODE).put(REVISE_TAIL);
            } else if (b == REVISE_CODE) {
                temp.put(REVISE_CODE).put(REVISE_SELF);
            } else {
                temp.put(b);
            }
        }

        int ret_len = temp.position();
        byte[] ret = new byte[ret_len];
        temp.flip();
        temp.get(ret);

        return ret;
    }

    public static byte[] revert(byte[] raw) throws Exception {
        ByteBuffer temp = ByteBuffer.allocate(raw.length);
        for (int i = 0; i < raw.length; i++) {
            Byte b = raw[i];
            if (b == REVISE_CODE) {
                i++;
                byte type = raw[i];
                if (type == REVISE_HEAD) {
                    temp.put(Packet.HEAD);
                } else if (type == REVISE_TAIL) {
                    temp.put(Packet.TAIL);
                } else if (type == REVISE_SELF) {
                    temp.put(REVISE_CODE);
                } else {
                    // An escape byte followed by any other byte is rejected here; an escape byte
                    // at the very end throws ArrayIndexOutOfBoundsException instead.
                    throw new RuntimeException("revert error!");
                }
            } else {
                temp.put(b);
            }
        }

        int ret_len = temp.position();
        byte[] ret = new byte[ret_len];
        temp.flip();
        temp.get(ret);

        return ret;
    }

    public int getCode() {
        // Zero means unassigned: the first call fixes a generated code, so a request and the
        // filter that compares against it see the same value.
        if (0 == mCode) {
            mCode = CodeUtils.getCode();
        }
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    // 供 接收队列 更新接收的时间
    private long time = System.currentTimeMillis();

    public void updateTime() {
        time = System.currentTimeMillis();
    }

    public long getTime() {
        return time;
    }
}
