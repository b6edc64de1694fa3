/*
 * Turns a frame's type byte, code and payload into the packet types the server receives:
 * heartbeat, G22 request and content. The checks run in order and the first match wins, and only
 * content packets get the payload.
 */
package com.gcssloop.protocol.server.codec;

import com.gcssloop.protocol.base.codec.BaseTCPFrameDecoder;
import com.gcssloop.protocol.base.packet.G22Packet;
import com.gcssloop.protocol.base.packet.GContentPacket;
import com.gcssloop.protocol.base.packet.GHeartPacket;
import com.gcssloop.protocol.base.packet.Packet;

/***
 * 服务端 TCP 帧解码器
 *
 */
public class ServerTCPFrameDecoder extends BaseTCPFrameDecoder {

    @Override
    public Packet decodeData(byte frame_type, int frame_code, byte[] data) {
        if (frame_type == GHeartPacket.FRAME_TYPE_HEART) {
            // 帧类型为0, 表示心跳
            return new GHeartPacket(frame_code);
        } else if (G22Packet.FRAME_TYPE_22 == frame_type) {
            return new G22Packet(frame_code);
        } else if (frame_type == GContentPacket.FRAME_TYPE_CONTENT) {
            return new GContentPacket(frame_code, data);
        }
        // Null marks a frame type this decoder does not know.
        return null;
    }
}
