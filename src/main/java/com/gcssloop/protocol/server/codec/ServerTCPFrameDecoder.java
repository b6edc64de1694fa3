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
        if (frame_type == 0) {
            // 帧类型为0, 表示心跳
            GHeartPacket heart = new GHeartPacket(frame_code);
            return heart;
        } else if (0x22 == frame_type) {
            G22Packet g22 = new G22Packet(frame_code);
            return g22;
        } else if (frame_type == 1) {
            GContentPacket content = new GContentPacket(frame_code,data);
            return content;
        }
        return null;
    }
}
