/*
 * Marker packet that stops the send loop; it encodes to no bytes.
 */
package com.gcssloop.protocol.base.packet;

/**
 * 关闭Service的包.
 */
public class ClosePacket extends Packet {
    @Override
    public byte[] getFrameBytes() {
        return new byte[0];
    }
}
