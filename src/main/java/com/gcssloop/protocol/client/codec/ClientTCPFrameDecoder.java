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
        if (frame_type == 0) {
            // 帧类型为0, 表示心跳
            GHeartPacket heart = new GHeartPacket(frame_code);
            return heart;
        }
        if (frame_type == 0x33) {
            G33Packet g33 = new G33Packet(frame_code);
            return g33;
        }
        if (frame_type == 1) {
            GContentPacket content = new GContentPacket(frame_code, data);
            return content;
        }
        // 未知帧类型不处理
        return null;
    }
}
