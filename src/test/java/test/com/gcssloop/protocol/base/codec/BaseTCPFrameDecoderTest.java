/*
 * Checks BaseTCPFrameDecoder.checkCRC on two 11-byte arrays that differ only in their fifth byte
 * and end in the same two bytes: the first must pass and the second must fail.
 */
package test.com.gcssloop.protocol.base.codec;

import com.gcssloop.protocol.base.codec.BaseTCPFrameDecoder;
import com.gcssloop.protocol.base.utils.BytesUtils;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class BaseTCPFrameDecoderTest {

    @Before
    public void before() throws Exception {
    }

    @Test
    public void testCheckCRC() throws Exception {


        byte[] test_1 = BytesUtils.h2b("00 00 00 00 01 00 00 00 00 AA 51", "");
        Assert.assertTrue(BaseTCPFrameDecoder.checkCRC(test_1));

        byte[] test_2 = BytesUtils.h2b("00 00 00 00 02 00 00 00 00 AA 51", "");
        Assert.assertFalse(BaseTCPFrameDecoder.checkCRC(test_2));
    }

}
