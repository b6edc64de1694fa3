/*
 * Singleton TCP client on Netty that sends packets through a queue and lets callers wait for
 * matching replies. init must run before startSync, which builds the bootstrap and starts a worker
 * thread. That thread connects, then writes each packet taken from the send queue until a
 * ClosePacket or an interrupt ends it. Inbound bytes pass through ClientTCPFrameDecoder into
 * AckHandler, which queues non-heartbeat packets for getFilterPacket. Idle events send heartbeats
 * and purge stale replies, and a server-side input shutdown starts a reconnect timer. The flags
 * and queues are shared by caller threads, the worker, the event loop and the timer.
 */
package com.gcssloop.protocol.client;

import com.gcssloop.protocol.base.codec.TCPFrameEncoder;
import com.gcssloop.protocol.base.iinterface.Filter;
import com.gcssloop.protocol.base.packet.ClosePacket;
import com.gcssloop.protocol.base.packet.GHeartPacket;
import com.gcssloop.protocol.base.packet.Packet;
import com.gcssloop.protocol.client.codec.ClientTCPFrameDecoder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.ChannelInputShutdownEvent;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.reactivex.annotations.Nullable;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class C0DEService {

    private static final int MIN_TIMEOUT = 500; // 允许设置的最小超时时间

    private String host;
    private int port;
    /**
     * Used for all three idle timeouts of each new channel and as the default wait in
     * getFilterPacket; a change applies only to channels initialised afterwards.
     */
    private long mReadTimeout = 5 * 1000;        // 读取超时时间 default 5秒 (收到服务器返回的结果:根据不同的服务器进行调节)
    /**
     * Age after which an unclaimed received packet is removed when the channel goes all-idle.
     */
    private long mDiscardTimeout = 5 * 1000;     // 丢弃超时时间 default 5秒 (根据服务器返回的结果延时进行调节)
    /**
     * In the code shown this sets only the period of the reconnect timer; heartbeats themselves
     * are sent on writer idle after mReadTimeout.
     */
    private long mHeartbeatTime = 5 * 1000;      // 心跳间隔     default 5秒 (根据本机与服务器直接的网络情况进行调节)


    private LinkedBlockingDeque<Packet> mSendQueue; // 发送队列 (FIFO)
    /**
     * Filled by AckHandler on the event loop and searched by getFilterPacket; packets stay until a
     * filter claims them or they are purged as stale.
     */
    private LinkedBlockingDeque<Packet> mRecvQueue; // 接收队列 (FIFO)

    private Thread mWorkThread;         // 工作线程

    private NioEventLoopGroup group;    // 线程组
    private Bootstrap boot;             // netty 引导类
    private ChannelFuture future;       // 管道 (通道)

    private boolean isStart = false;    // 是否启动服务
    private boolean isConnected = false; // 是否已经连接

    private boolean isUserClose = false;    // 用户是否主动关闭 (如果用户主动关闭就不会进行重连)

    private C0DEService() {
    }

    private static C0DEService sC0DEService = null;

    public static C0DEService getInstance() {
        if (null == sC0DEService) {
            synchronized (C0DEService.class) {
                if (null == sC0DEService) {
                    sC0DEService = new C0DEService();
                }
            }
        }
        return sC0DEService;
    }

    /**
     * 初始化
     *
     * @param host server ip
     * @param port server port
     */
    public void init(String host, int port) {
        // 进行一次基本初始化
        this.host = host;
        this.port = port;
        // Fresh queues on each init, so packets queued earlier are dropped.
        mSendQueue = new LinkedBlockingDeque<>();
        mRecvQueue = new LinkedBlockingDeque<>();
    }

    /**
     * 同步方式进行启动(方便开启单独的线程)
     */
    public void startSync() { // 连接服务器
        checkConfig();
        if (isStart) {
            System.out.println("服务已启动,无需再次启动!");
            return;
        }
        isStart = true;
        isUserClose = false;
        // Only the send queue is cleared; received packets survive a restart.
        mSendQueue.clear(); // 清空之前的数据

        // 进行一次基本初始化
        group = new NioEventLoopGroup();    // 处理线程组
        boot = new Bootstrap();             // 引导类
        boot.group(group);
        boot.channel(NioSocketChannel.class);       // 使用 TCP 方式
        boot.option(ChannelOption.TCP_NODELAY, true);
        boot.option(ChannelOption.SO_KEEPALIVE, true);
        boot.handler(new ChannelInit());

        // 开启一个单独的线程进行网络连接
        mWorkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connecting here keeps startSync non-blocking; isConnected turns true only
                    // once channelActive fires on the event loop.
                    future = boot.connect(host, port).sync(); // (同步)开始连接
                    System.out.println("服务已启动!");

                    while (true) {
                        Packet packet = mSendQueue.take();
                        if (packet instanceof ClosePacket) {
                            System.out.println("服务关闭!");
                            break;
                        }
                        future.channel().writeAndFlush(packet);
                    }
                } catch (InterruptedException e) {
                    // Reached when stopSync interrupts the thread while it is waiting.
                    System.out.println("服务被强制关闭!");
                } catch (Exception e) {
                    e.printStackTrace();
                    stopSync(false); // 连接失败, 释放资源, 允许再次启动
                }
            }
        });
        mWorkThread.start();
    }

    public void stopSync() {
        stopSync(true);
    }

    /**
     * 同步方式关闭服务
     */
    private void stopSync(boolean userClose) { // 关闭服务器
        // Set before the isStart check, so a user stop also cancels a running reconnect timer when
        // the service is already down.
        isUserClose = userClose;

        if (!isStart) {
            System.out.println("服务已经关闭");
            return;
        }
        checkConfig();
        // The ClosePacket and the interrupt both end the worker loop, whichever the worker sees
        // first.
        mSendQueue.add(new ClosePacket());
        if (null != mWorkThread) {
            mWorkThread.interrupt();
            mWorkThread = null;
        }
        if (null != future && null != future.channel()) {
            future.channel().close();
        }
        future = null;
        group.shutdownGracefully();
        boot = null;
        isStart = false;
    }

    /**
     * 发送数据包
     */
    public void sendPacket(Packet packet) {
        if (!isStart || null == mWorkThread) {
            System.out.println("服务未开启!");
            return;
        }
        try {
            mSendQueue.add(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handlers in order: idle detection, outbound frame encoding, inbound frame decoding and reply
     * dispatch, so inbound bytes pass HeartbeatHandler, then ClientTCPFrameDecoder, then
     * AckHandler.
     */
    private class ChannelInit extends ChannelInitializer<SocketChannel> {
        @Override
        protected void initChannel(SocketChannel ch) {

            // With half-closure allowed, the server closing its side raises
            // ChannelInputShutdownEvent instead of closing the channel, and onInputShutdown turns
            // that event into a reconnect.
            ch.config().setAllowHalfClosure(true); // 允许半关闭
            // 【处理类1】配置 心跳检测
            ch.pipeline().addLast(new HeartbeatHandler());
            // 【处理类2】TCP 统一封包 (额外的)
            ch.pipeline().addLast(new TCPFrameEncoder());
            // 【处理类3】接收 ByteBuf 并且解析成包与处理包并且回复
            ch.pipeline().addLast(new ClientTCPFrameDecoder());
            // 【处理类4】接收 包 并且处理 (根据申请的包的本能量类型进行处理)
            ch.pipeline().addLast(new AckHandler());
        }
    }

    class AckHandler extends SimpleChannelInboundHandler<Packet> {
        @Override
        protected void channelRead0(ChannelHandlerContext cxt, Packet ack) throws Exception {
            // Heartbeat replies are only logged, so filters never see them.
            if (ack instanceof GHeartPacket) { // 测试收到的是不是心跳
                System.out.println("心跳正常.");
            } else { //测试其他包
                System.out.println("收到数据:" + ack.getClass().getSimpleName());
                mRecvQueue.put(ack);
            }
        }
    }

    /**
     * 检测心跳与数据包的处理
     * (说明: 第一个是读超时时间, 第二个是写超时时间,第三个是读写超时时间)
     * (说明: 根据设置的时间定时来判断超时时间,触发超时方法) - 这也是为什么 mReadTimeout 不要设置过小的原因
     */
    private class HeartbeatHandler extends IdleStateHandler {
        HeartbeatHandler() {
            // The reader, writer and all-idle timeouts all use mReadTimeout as read when the
            // channel is created; a short value makes heartbeats and purges run often.
            super(mReadTimeout, mReadTimeout, mReadTimeout, TimeUnit.MILLISECONDS);
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            super.userEventTriggered(ctx, evt);
            onInputShutdown(ctx, evt);
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            super.channelActive(ctx);
            isConnected = true; // 通道已经打开！
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            isConnected = false; // 通道已经关闭！
        }

        @Override
        protected void channelIdle(ChannelHandlerContext ctx, IdleStateEvent evt) throws Exception {
            super.channelIdle(ctx, evt);

            heartbeat(evt); // 心跳
            clearTimeoutPacket(evt); // 清理超过丢弃时间的包
        }
    }

    private void onInputShutdown(ChannelHandlerContext ctx, Object evt) {
        try {
            Channel channel = ctx.channel();
            if (evt instanceof ChannelInputShutdownEvent) { // 服务器断开连接
                channel.close();
                isConnected = false; // channelInactive 稍后才触发, 先标记断开, 否则重连定时器可能直接取消
                autoRetryConnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按心跳间隔定时尝试重连
     */
    private void autoRetryConnect() {
        // Each call creates its own Timer thread. The first run is immediate and later runs repeat
        // every mHeartbeatTime until the service is connected or closed by the user, when the
        // timer cancels itself.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isConnected && !isUserClose) {
                    tryReconnectSync();
                } else {
                    timer.cancel();
                }
            }
        }, 0, mHeartbeatTime);
    }

    /**
     * 心跳 定时发送心跳包
     */
    private void heartbeat(IdleStateEvent evt) {
        if (evt.state() == IdleState.WRITER_IDLE) { // 定时发送心跳
            // Goes through the send queue, so the worker thread writes it like any other packet,
            // and it is dropped if the service is stopped.
            sendPacket(new GHeartPacket());
        }
    }

    /**
     * 清理 接收队列 中超过超时时间的包
     */
    private void clearTimeoutPacket(IdleStateEvent evt) throws InterruptedException {
        if (evt.state() == IdleState.ALL_IDLE) {
            // Each packet present now is taken from the head once and, if still fresh, put back at
            // the tail, so kept packets keep their order; a null poll means the queue emptied
            // early.
            int size = mRecvQueue.size();
            for (int i = 0; i < size; i++) {
                Packet packet = mRecvQueue.pollFirst();
                if (null == packet) return;
                if (!isPacketTimeout(packet)) {
                    mRecvQueue.putLast(packet);
                }
            }
        }
    }

    /**
     * 一些必要的检查
     */
    private void checkConfig() {
        if (null == host || port == 0 || null == mSendQueue || null == mRecvQueue) {
            throw new RuntimeException("Please call init(String, int, int, int) method first!");
        }
    }

    /**
     * 判断这个包是否已经超时.
     */
    private boolean isPacketTimeout(Packet packet) {
        // Example: with the default 5000 ms, a packet received 6000 ms before an all-idle event is
        // removed.
        return System.currentTimeMillis() - packet.getTime() > mDiscardTimeout;
    }

    /**
     * 设置读取超时时间
     */
    public void setReadTimeout(long timeout) {
        if (timeout < MIN_TIMEOUT) return; // 超时时间太小,忽略设置
        mReadTimeout = timeout;
    }

    /**
     * 设置删除超时时间
     */
    public void setDiscardTimeout(long discardTimeout) {
        // Unlike the other two setters, a value that is too small is raised to 500 ms rather than
        // ignored.
        if (discardTimeout < MIN_TIMEOUT) { // 超时时间太小,设置为最小超时时间
            discardTimeout = MIN_TIMEOUT;
        }
        mDiscardTimeout = discardTimeout;
    }

    /**
     * 设置心跳间隔
     */
    public void setHeartbeatTime(long heartbeatTime) {
        if (heartbeatTime < MIN_TIMEOUT) return; // 超时时间太小,忽略设置
        mHeartbeatTime = heartbeatTime;
    }

    /**
     * 判断与服务器之间是否已经建立了连接
     */
    public boolean isConnected() {
        return isConnected;
    }

    /**
     * 尝试重新连接。
     */
    public void tryReconnectSync() {
        System.out.println("尝试重连");
        // startSync returns before the connection is made, so the timer may call this again until
        // channelActive sets isConnected; a failed connect is cleaned up by the worker and retried
        // on the next tick.
        if (isConnected) return;    // 没断开连接的情况下不执行重连
        checkConfig();
        try {
            stopSync(false); // 关闭当前服务
            startSync();            // 重新开启服务
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public Packet getFilterPacket(Filter filter) throws InterruptedException {
        return getFilterPacket(filter, mReadTimeout);
    }

    /**
     * 从接收队列查询需要的包
     *
     * @param filter  过滤器
     * @param timeout 超时时间
     * @return 需要的包
     */
    @Nullable
    public Packet getFilterPacket(Filter filter, long timeout) throws InterruptedException {
        long starttime = System.currentTimeMillis();

        Packet ret = null;
        do {
            // Remaining time, but never under 100 ms, so the last wait may overrun the timeout by
            // up to that much; for example, at 4950 ms into a 5000 ms timeout it still waits 100
            // ms.
            long newtimeout = timeout - (System.currentTimeMillis() - starttime);

            if (newtimeout < 100) {
                newtimeout = 100;
            }

            // Takes the newest packet; a null after the wait is still passed to the filter, which
            // must therefore handle null.
            Packet packet = mRecvQueue.pollLast(newtimeout, TimeUnit.MILLISECONDS);
            if (filter.accept(packet)) {
                ret = packet;
                break;
            } else if (null != packet) {
                // A rejected packet goes back to the head while polling takes from the tail, so
                // with [A, B] the next attempts see B, then A, rather than the same packet again.
                mRecvQueue.putFirst(packet);
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() - starttime < timeout);
        // Null when nothing matched before the timeout; the matched packet is removed from the
        // queue, and the others stay for other callers or the purge.
        return ret;
    }
}
