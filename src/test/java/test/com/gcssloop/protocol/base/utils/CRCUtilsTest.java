/*
 * Checks the CRC helper on fixed byte frames. checkCRC must accept the expected checksum and
 * reject a nearby one. Each getCRC overload (whole array, leading length, start plus count) must
 * return the same expected value for the same eight-byte frame, which keeps the overloads
 * consistent with one another.
 */
package test.com.gcssloop.protocol.base.utils;

import com.gcssloop.protocol.base.utils.CRCUtils;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class CRCUtilsTest {

    @Before
    public void before() throws Exception {
        
    }

    @After
    public void after() throws Exception {
    }

    @Test
    public void testCheckCRC() throws Exception {
        byte[] raw = new byte[]{(byte) 0xAA, 0x22, 0x33, 0x20, 0x18, 0x66, (byte) 0x88, 0x23};

        short crc_right = (short) 0xC1C7;
        // One more than the correct value, so checkCRC must reject even a minimal mismatch.
        short crc_wrong = (short) 0xC1C8;

        Assert.assertTrue(CRCUtils.checkCRC(raw, crc_right));
        Assert.assertFalse(CRCUtils.checkCRC(raw, crc_wrong));
    }

    @Test
    public void testGetCRCBuffer() throws Exception {
        byte[] raw = new byte[]{(byte) 0xAA, 0x22, 0x33, 0x20, 0x18, 0x66, (byte) 0x88, 0x23};
        short crc = (short) 0xC1C7;
        TestCase.assertEquals(crc, CRCUtils.getCRC(raw));

        // A longer 29-byte frame, mostly zeros, guards against a result that only holds for the
        // short frame.
        byte[] raw2 = {(byte) 0xAA, 0x00, 0x00, 0x12, 0x12, 0x12, 0x12, 0x12, 0x12, 0x00, 0x00, 0x00, 0x10, 0x00, 0x0A, (byte) 0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        short crc2 = (short) 0x9545;
        TestCase.assertEquals(crc2, CRCUtils.getCRC(raw2));

    }

    @Test
    public void testGetCRCForBufferLength() throws Exception {
        byte[] raw = new byte[]{(byte) 0xAA, 0x22, 0x33, 0x20, 0x18, 0x66, (byte) 0x88, 0x23};
        short crc = (short) 0xC1C7;
        // Passing the full length must give the whole-array result, so no byte is dropped or added
        // at the end.
        TestCase.assertEquals(crc, CRCUtils.getCRC(raw, raw.length));
    }

    @Test
    public void testGetCRCForBufferStartCount() throws Exception {
        byte[] raw = new byte[]{(byte) 0xAA, 0x22, 0x33, 0x20, 0x18, 0x66, (byte) 0x88, 0x23};
        short crc = (short) 0xC1C7;
        // Start 0 with a count equal to the array length covers the same bytes, so it expects the
        // same value.
        TestCase.assertEquals(crc, CRCUtils.getCRC(raw, 0, raw.length));
    }
}
