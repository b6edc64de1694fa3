/*
 * Logs each heartbeat packet and writes that same packet object straight back on its channel, so
 * the peer receives an echo of its own heartbeat.
 */
package com.gcssloop.protocol.server.handler;

import com.gcssloop.protocol.base.packet.GHeartPacket;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class GHeartHandler extends SimpleChannelInboundHandler<GHeartPacket> {

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, GHeartPacket packet) throws Exception {
        System.out.println("收到心跳");
        ctx.writeAndFlush(packet);
    }
}
