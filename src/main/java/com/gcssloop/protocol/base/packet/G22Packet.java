/*
 * Packet of frame type 0x22 with no payload; its code is generated on first use when left at zero.
 */
package com.gcssloop.protocol.base.packet;

/**
 * 测试的数据
 */
public class G22Packet extends Packet { // 测试包
    public static final byte FRAME_TYPE_22 = 0x22;

    public G22Packet() {
        super();
    }

    public G22Packet(int code) {
        super(code);
    }

    @Override
    public byte[] getFrameBytes() {
        return packet(FRAME_TYPE_22, getCode(), null);
    }
}
