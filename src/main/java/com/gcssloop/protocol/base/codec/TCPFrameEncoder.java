/*
 * Outbound handler that writes each Packet as the framed, escaped and CRC-protected bytes from its
 * getFrameBytes, with no further encoding.
 */
package com.gcssloop.protocol.base.codec;

import com.gcssloop.protocol.base.packet.Packet;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 统一封包编码器
 */
public class TCPFrameEncoder extends MessageToByteEncoder<Packet> {
    @Override
    protected void encode(ChannelHandlerContext cxt, Packet in, ByteBuf out) throws Exception {
        out.writeBytes(in.getFrameBytes()); // 所有数据通过统一的方式打包成帧
    }
}
