/*
 * Tests three static helpers of Packet: packet, which builds a whole frame, and revise and revert,
 * which escape and unescape bytes. The expected arrays fix the escape table: 0xC0 becomes AD 00,
 * 0xDE becomes AD 01, 0xAD becomes AD 02, and any other byte stays as it is; revert must undo each
 * pair.
 */
package test.com.gcssloop.protocol.base.packet;

import com.gcssloop.protocol.base.packet.Packet;
import com.gcssloop.protocol.base.utils.BytesUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class PacketTest {

    @Before
    public void before() throws Exception {
    }

    @After
    public void after() throws Exception {
    }

    /**
     * 测试打包功能
     *
     * @throws Exception
     */
    @Test
    public void testPacket() throws Exception {
        // With no payload the frame reads C0, the type byte 00, the code 00 00 00 01, a four-byte
        // payload length of zero, the two bytes AA 51 and the closing DE.
        byte[] test_1 = BytesUtils.h2b("C0 00 00 00 00 01 00 00 00 00 AA 51 DE", "");
        byte[] frame_1 = Packet.packet((byte) 0, 1, null);
        Assert.assertTrue(Arrays.equals(test_1, frame_1));

        // The one-byte payload C0 is written as AD 00 while the length field still says 1, so the
        // length counts payload bytes before escaping.
        byte[] test_2 = BytesUtils.h2b("C0 01 00 00 00 02 00 00 00 01 AD 00 0E 78 DE", "");
        byte[] frame_2 = Packet.packet((byte) 1, 2, new byte[]{(byte) 0xC0});
        Assert.assertTrue(Arrays.equals(test_2, frame_2));

        // Only the code differs from frame 2, yet the two bytes before DE now need escaping too:
        // AD 00 98 stands for C0 98 under the table above.
        byte[] test_3 = BytesUtils.h2b("C0 01 00 00 00 01 00 00 00 01 AD 00 AD 00 98 DE", "");
        byte[] frame_3 = Packet.packet((byte) 1, 1, new byte[]{(byte) 0xC0});
        Assert.assertTrue(Arrays.equals(test_3, frame_3));
    }

    /**
     * 测试转义字符
     *
     * @throws Exception
     */
    @Test
    public void testRevise() throws Exception {

        // 测试 0xC0 - 0xAD 0x00
        byte[] raw_1 = new byte[]{(byte) 0xAD, 0x00};
        byte[] ret_1 = new byte[]{(byte) 0xC0};
        Assert.assertTrue(Arrays.equals(raw_1, Packet.revise(ret_1)));

        // 测试 0xDE - 0xAD 0x01
        byte[] raw_2 = new byte[]{(byte) 0xAD, 0x01};
        byte[] ret_2 = new byte[]{(byte) 0xDE};
        Assert.assertTrue(Arrays.equals(raw_2, Packet.revise(ret_2)));

        // 测试 0xAD - 0xAD 0x02
        byte[] raw_3 = new byte[]{(byte) 0xAD, 0x02};
        byte[] ret_3 = new byte[]{(byte) 0xAD};
        Assert.assertTrue(Arrays.equals(raw_3, Packet.revise(ret_3)));

        // 测试其他 - 自身
        byte[] raw_4 = new byte[]{0x00, 0x01};
        byte[] ret_4 = new byte[]{0x00, 0x01};
        Assert.assertTrue(Arrays.equals(ret_4, Packet.revise(raw_4)));
    }

    /**
     * 测试转义字符还原
     *
     * @throws Exception
     */
    @Test
    public void testRevert() throws Exception {

        // 测试 0xAD 0x00 - 0xC0
        byte[] raw_1 = new byte[]{(byte) 0xAD, 0x00};
        byte[] ret_1 = new byte[]{(byte) 0xC0};
        Assert.assertTrue(Arrays.equals(ret_1, Packet.revert(raw_1)));

        // 测试 0xAD 0x01 - 0xDE
        byte[] raw_2 = new byte[]{(byte) 0xAD, 0x01};
        byte[] ret_2 = new byte[]{(byte) 0xDE};
        Assert.assertTrue(Arrays.equals(ret_2, Packet.revert(raw_2)));

        // 测试 0xAD 0x02 - 0xAD
        byte[] raw_3 = new byte[]{(byte) 0xAD, 0x02};
        byte[] ret_3 = new byte[]{(byte) 0xAD};
        Assert.assertTrue(Arrays.equals(ret_3, Packet.revert(raw_3)));

        // 测试非法转义
        try {
            byte[] raw_4 = new byte[]{(byte) 0xAD, 0x04};
            byte[] ret_4 = new byte[]{(byte) 0xAD};
            Assert.assertTrue(Arrays.equals(ret_4, Packet.revert(raw_4)));
        } catch (Exception e) {
            Assert.assertEquals("revert error!", e.getMessage());
        }

        // 测试异常
        try {
            byte[] raw_4 = new byte[]{(byte) 0xAD};
            byte[] ret_4 = new byte[]{(byte) 0xAD};
            Assert.assertTrue(Arrays.equals(ret_4, Packet.revert(raw_4)));
        } catch (Exception e) {
            Assert.assertTrue(e instanceof java.lang.IndexOutOfBoundsException);
        }

        // 测试其他 - 自身
        byte[] raw_4 = new byte[]{0x00, 0x01};
        byte[] ret_4 = new byte[]{0x00, 0x01};
        Assert.assertTrue(Arrays.equals(ret_4, Packet.revert(raw_4)));
    }

}
