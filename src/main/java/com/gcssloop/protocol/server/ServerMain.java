/*
 * Starts a Netty TCP server on the loopback address. Each accepted connection gets a pipeline made
 * of the frame encoder for outbound packets, then the decoder that turns bytes into packets, then
 * the heartbeat, G22 and content handlers in that order. start blocks until the bind completes and
 * returns the event loop group, and the caller stops the server by shutting that group down.
 */
package com.gcssloop.protocol.server;

import com.gcssloop.protocol.base.codec.TCPFrameEncoder;
import com.gcssloop.protocol.server.codec.ServerTCPFrameDecoder;
import com.gcssloop.protocol.server.handler.G22Handler;
import com.gcssloop.protocol.server.handler.GContentHandler;
import com.gcssloop.protocol.server.handler.GHeartHandler;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

public class ServerMain {

    public static void main(String[] args) throws InterruptedException {
        start(2048);
    }

    /**
     * 在本机 (127.0.0.1) 的 port 端口启动服务
     *
     * @return 服务使用的线程组, 关闭它即关闭服务
     */
    public static EventLoopGroup start(int port) throws InterruptedException {
        // A single group runs both the accepting of connections and the I/O of each connection.
        EventLoopGroup group = new NioEventLoopGroup();
        ServerBootstrap boot = new ServerBootstrap();
        boot.group(group);
        boot.channel(NioServerSocketChannel.class);
        boot.childHandler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                // 编码器放在处理类之前, 处理类通过 ctx.writeAndFlush 回复时才会经过它
                ch.pipeline().addLast(new TCPFrameEncoder());
                // Inbound bytes pass through this decoder first, so every handler after it
                // receives decoded packets.
                ch.pipeline().addLast(new ServerTCPFrameDecoder());
                ch.pipeline().addLast(new GHeartHandler());
                ch.pipeline().addLast(new G22Handler());
                ch.pipeline().addLast(new GContentHandler());
            }
        });
        try {
            boot.bind("127.0.0.1", port).sync();
        } catch (Exception e) {
            group.shutdownGracefully();
            throw e;
        }
        System.out.println("服务端已启动, 端口 " + port);
        return group;
    }
}
