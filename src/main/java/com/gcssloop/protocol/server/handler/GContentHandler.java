/*
 * Replies to each content packet with a new content packet of the same code: "ck" when the content
 * is exactly "Fu", "Unknown" for anything else, flushing each reply at once.
 */
package com.gcssloop.protocol.server.handler;

import com.gcssloop.protocol.base.packet.GContentPacket;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class GContentHandler extends SimpleChannelInboundHandler<GContentPacket> {

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, GContentPacket content) throws Exception {

        // Calling equals on the literal sends a null content to the "Unknown" branch instead of
        // throwing.
        if ("Fu".equals(content.getContent())) {
            System.out.println("收到 Fu 回执 ck");
            GContentPacket result = new GContentPacket(content.getCode(),"ck");
            ctx.writeAndFlush(result);
        } else {
            System.out.println("收到 " + content.getContent() + " 回执 Unknown");
            GContentPacket result = new GContentPacket(content.getCode(),"Unknown");
            ctx.writeAndFlush(result);
        }
    }
}
