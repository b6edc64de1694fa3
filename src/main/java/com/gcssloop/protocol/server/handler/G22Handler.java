/*
 * Answers each G22Packet that reaches this Netty handler with a new G33Packet carrying the same
 * code, written and flushed at once on the channel the request came from.
 */
package com.gcssloop.protocol.server.handler;

import com.gcssloop.protocol.base.packet.G22Packet;
import com.gcssloop.protocol.base.packet.G33Packet;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class G22Handler extends SimpleChannelInboundHandler<G22Packet> {

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, G22Packet g22) throws Exception {
        System.out.println("收到 22， 回复 33");
        G33Packet g33 = new G33Packet(g22.getCode());
        ctx.writeAndFlush(g33);

    }
}
