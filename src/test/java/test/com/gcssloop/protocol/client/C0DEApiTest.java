/*
 * Integration tests that start a real server on a free loopback port before each test and drive
 * the client through C0DEApi and the shared C0DEService singleton. Because the service is shared
 * across tests, after() stops the client, waits until it reports being disconnected, shuts the
 * server down and restores the read timeout and heartbeat time that some tests change. waitFor
 * polls a condition every 10 ms and fails the test once WAIT has passed.
 */
package test.com.gcssloop.protocol.client;

import com.gcssloop.protocol.base.packet.G22Packet;
import com.gcssloop.protocol.base.packet.G33Packet;
import com.gcssloop.protocol.base.packet.GContentPacket;
import com.gcssloop.protocol.client.C0DEApi;
import com.gcssloop.protocol.client.C0DEService;
import com.gcssloop.protocol.server.ServerMain;

import io.netty.channel.EventLoopGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * 客户端与 ServerMain 启动的服务端之间的收发、心跳与重连
 */
public class C0DEApiTest {
    private static final long WAIT = 10 * 1000; // 最长等待时间

    private final C0DEService mService = C0DEService.getInstance();
    private final C0DEApi mApi = new C0DEApi();
    private EventLoopGroup mServer;
    private int mPort;

    @Before
    public void before() throws Exception {
        // Port 0 lets the system choose a free port. The socket is closed at the end of the try
        // block so the server can then bind that same port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            mPort = socket.getLocalPort();
        }
        mServer = ServerMain.start(mPort);
    }

    @After
    public void after() throws Exception {
        mApi.stopServerSync();
        waitFor(() -> !mService.isConnected());
        mServer.shutdownGracefully(0, 1, TimeUnit.SECONDS).await(WAIT);
        mService.setReadTimeout(5 * 1000);
        mService.setHeartbeatTime(5 * 1000);
    }

    @Test
    public void testRoundTrip() throws Exception {
        mApi.startServerSync("127.0.0.1", mPort);
        G22Packet g22 = new G22Packet();
        mApi.sendPacket(g22); // 不等连接完成就发送
        // The reply is found by its code: the test expects a G33 packet whose code equals the code
        // of the G22 packet that was sent.
        Assert.assertNotNull(mService.getFilterPacket(ack -> ack instanceof G33Packet && ack.getCode() == g22.getCode()));
        // The server answers "Fu" with "ck" and any other content with "Unknown".
        Assert.assertEquals("ck", mApi.gContent(new GContentPacket("Fu")).blockingFirst().getContent());
        Assert.assertEquals("Unknown", mApi.gContent(new GContentPacket("Gcs")).blockingFirst().getContent());
    }

    @Test
    public void testHeartbeat() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Standard output is captured with autoflush and decoded as UTF-8 so the heartbeat log
        // line can be searched for. The finally block restores the original stream even when the
        // wait fails.
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            // A short read timeout makes a heartbeat happen well within WAIT.
            mService.setReadTimeout(500);
            connect();
            waitFor(() -> new String(captured.toByteArray(), StandardCharsets.UTF_8).contains("心跳正常."));
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void testReconnect() throws Exception {
        mService.setHeartbeatTime(500);
        connect();
        // Stopping the server forces a disconnect. Restarting it on the same port then checks that
        // the client reconnects by itself, without another startServerSync.
        mServer.shutdownGracefully(0, 1, TimeUnit.SECONDS).await(WAIT);
        waitFor(() -> !mService.isConnected());

        mServer = ServerMain.start(mPort);
        waitFor(mService::isConnected);
        G22Packet g22 = new G22Packet();
        // Checks that the reconnected channel carries a request and its reply, matched by code.
        Assert.assertEquals(g22.getCode(), mApi.g2233(g22).blockingFirst().getCode());
    }

    @Test
    public void testStartAfterRefused() throws Exception {
        mServer.shutdownGracefully(0, 1, TimeUnit.SECONDS).await(WAIT);
        // This connection attempt fails. The sleep gives it time to complete before the server
        // comes up, and connect() then checks that a later start still succeeds.
        mApi.startServerSync("127.0.0.1", mPort); // 服务端未启动, 连接被拒绝
        Thread.sleep(1000);
        mServer = ServerMain.start(mPort);
        connect();
    }

    private void connect() throws InterruptedException {
        mApi.startServerSync("127.0.0.1", mPort);
        waitFor(mService::isConnected);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("等待超时", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
