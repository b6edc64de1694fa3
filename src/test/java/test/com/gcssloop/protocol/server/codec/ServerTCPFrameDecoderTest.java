/*
 * Feeds raw bytes into the server decoder through an EmbeddedChannel and checks which packets come
 * out: a frame split across two writes, frames preceded by stray bytes, and a frame with a bad CRC
 * that is dropped. after() finishes the channel and releases any buffers still left in it.
 */
package test.com.gcssloop.protocol.server.codec;

import com.gcssloop.protocol.base.packet.G22Packet;
import com.gcssloop.protocol.base.packet.GContentPacket;
import com.gcssloop.protocol.server.codec.ServerTCPFrameDecoder;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class ServerTCPFrameDecoderTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh channel.
     */
    private final EmbeddedChannel mChannel = new EmbeddedChannel(new ServerTCPFrameDecoder());

    @After
    public void after() {
        mChannel.finishAndReleaseAll();
    }

    /**
     * 一帧分两次收到, 收完整后才解出
     */
    @Test
    public void testSplitFrame() {
        byte[] frame = new G22Packet(7).getFrameBytes();
        // writeInbound returns false when nothing was decoded. Five bytes are not enough for a
        // full frame, so the decoder waits for more data.
        Assert.assertFalse(mChannel.writeInbound(Unpooled.copiedBuffer(frame, 0, 5)));
        Assert.assertTrue(mChannel.writeInbound(Unpooled.copiedBuffer(frame, 5, frame.length - 5)));
        Assert.assertEquals(7, ((G22Packet) mChannel.readInbound()).getCode());
    }

    /**
     * 帧头前的数据被跳过, 一次收到的两帧都解出
     */
    @Test
    public void testTwoFramesAfterNoise() {
        // The two leading bytes come before any frame header, and both frames after them arrive in
        // the same buffer.
        mChannel.writeInbound(Unpooled.copiedBuffer(new byte[]{0x11, 0x22},
                new G22Packet(1).getFrameBytes(), new GContentPacket(2, "Fu").getFrameBytes()));
        Assert.assertEquals(1, ((G22Packet) mChannel.readInbound()).getCode());
        Assert.assertEquals("Fu", ((GContentPacket) mChannel.readInbound()).getContent());
    }

    /**
     * CRC 错误的帧被丢弃, 其后的帧照常解出
     */
    @Test
    public void testBadCRCDropped() {
        byte[] bad = new G22Packet(1).getFrameBytes();
        bad[5] = 0x03; // 改动帧编号, CRC 不再相符
        mChannel.writeInbound(Unpooled.copiedBuffer(bad, new G22Packet(2).getFrameBytes()));
        Assert.assertEquals(2, ((G22Packet) mChannel.readInbound()).getCode());
        // Null shows that the corrupted frame produced no packet, and that nothing else remained
        // after the second frame.
        Assert.assertNull(mChannel.readInbound());
    }
}
