/*
 * Packet of frame type 0x01 whose payload is raw bytes or UTF-8 encoded text, framed through
 * Packet.packet.
 */
package com.gcssloop.protocol.base.packet;

import io.reactivex.annotations.NonNull;

import java.nio.charset.Charset;

/**
 * 测试数据
 */
public class GContentPacket extends Packet {
    public static final byte FRAME_TYPE_CONTENT = 0x01;
    /**
     * May be null; the frame then carries a zero-length payload and getContent returns an empty
     * string.
     */
    private byte[] content;

    public GContentPacket(byte[] data) {
        content = data;
    }

    public GContentPacket(@NonNull String text) {
        content = text.getBytes(Charset.forName("UTF-8"));
    }

    public GContentPacket(int code, byte[] data) {
        super(code);
        content = data;
    }

    public GContentPacket(int code, @NonNull String text) {
        super(code);
        content = text.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public byte[] getFrameBytes() {
        return packet(FRAME_TYPE_CONTENT, getCode(), content);
    }

    public String getContent() {
        if (null == content) {
            return "";
        }
        // Decodes as UTF-8, matching the encoding used by the String constructors.
        return new String(content, Charset.forName("UTF-8"));
    }
}
