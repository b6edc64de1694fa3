/*
 * Turns a frame's type byte, code and payload into the packet types the client receives:
 * heartbeat, G33 reply and content. The frame code is passed to every packet it builds, the
 * payload only to content packets, and any other frame type yields null.
 */
package com.gcssloop.protocol.client.codec;

import com.gcssloop.protocol.base.codec.BaseTCPFrameDecoder;
import com.gcssloop.protocol.base.packet.G33Packet;
import com.gcssloop.protocol.base.packet.GContentPacket;
import com.gcssloop.protocol.base.packet.GHeartPacket;
import com.gcssloop.protocol.base.packet.Packet;

/***
 * 客户端 TCP 帧解码器
 *
 */
public class ClientTCPFrameDecoder extends BaseTCPFrameDecoder {

    @Override
    public Packet decodeData(byte frame_type, int frame_code, byte[] data) {
        if (frame_type == GHeartPacket.FRAME_TYPE_HEART) {
            // 帧类型为0, 表示心跳
            return new GHeartPacket(frame_code);
        }
        if (frame_type == G33Packet.FRAME_TYPE_33) {
            return new G33Packet(frame_code);
        }
        if (frame_type == GContentPacket.FRAME_TYPE_CONTENT) {
            return new GContentPacket(frame_code, data);
        }
        // 未知帧类型不处理
        return null;
    }
}
