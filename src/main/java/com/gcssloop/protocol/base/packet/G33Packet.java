/*
 * Packet of frame type 0x33 with no payload, whose frame carries only the type and the code.
 */
package com.gcssloop.protocol.base.packet;

/**
 * 测试包
 */
public class G33Packet extends Packet { // 测试包
    public static final byte FRAME_TYPE_33 = 0x33;

    public G33Packet(int code) {
        super(code);
    }

    @Override
    public byte[] getFrameBytes() {
        return packet(FRAME_TYPE_33, getCode(), null);
    }
}
