/*
 * Heartbeat of frame type 0x00 with no payload; the client sends one on writer idle and only logs
 * the ones it receives.
 */
package com.gcssloop.protocol.base.packet;

/**
 * 心跳包
 */
public class GHeartPacket extends Packet {
    public static final byte FRAME_TYPE_HEART = 0x00;

    public GHeartPacket() {
        super();
    }

    public GHeartPacket(int code) {
        super(code);
    }

    @Override
    public byte[] getFrameBytes() {
        return packet(FRAME_TYPE_HEART, getCode(), null);
    }
}
