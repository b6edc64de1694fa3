/*
 * Pins down the behaviour of BytesUtils: big-endian conversion between int or short and byte
 * arrays, byte arrays to upper-case hex text, and hex text back to bytes with an optional
 * separator. The h2b cases spell out its parsing rules: with a null or empty separator every space
 * is dropped before digits are paired, while with a given separator each piece between separators
 * must be exactly two hex digits. Any input that breaks these rules must give null rather than
 * throw.
 */
package test.com.gcssloop.protocol.base.utils;

import com.gcssloop.protocol.base.utils.BytesUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class BytesUtilsTest {

    @Before
    public void before() throws Exception {
    }

    @After
    public void after() throws Exception {
    }

    /**
     * 测试 4字节 byte 数组转 int
     *
     * @throws Exception
     */
    @Test
    public void testByteArrayToInt() throws Exception {
        // 0x07E2 read big-endian is 7 × 256 + 0xE2 (226) = 1792 + 226 = 2018; as a signed byte
        // 0xE2 is -30, so 2018 only comes out if the low byte is read as unsigned.
        byte[] bytes = new byte[]{0x00, 0x00, 0x07, (byte) 0xE2};
        int result = BytesUtils.byteArrayToInt(bytes);
        Assert.assertEquals(2018, result);
    }

    /**
     * 测试 int 转 4字节 byte 数组
     *
     * @throws Exception
     */
    @Test
    public void testIntToByteArray() throws Exception {
        // Writing 2018 must give the same four bytes back, highest byte first, so the first two
        // are zero.
        byte[] bytes = new byte[]{0x00, 0x00, 0x07, (byte) 0xE2};
        byte[] result = BytesUtils.intToByteArray(2018);
        for (int i = 0; i < bytes.length; i++) {
            Assert.assertEquals(bytes[i], result[i]);
        }
    }

    /**
     * 测试 2字节 byte 数组转 short
     *
     * @throws Exception
     */
    @Test
    public void testByteArrayToShort() throws Exception {
        // The same value in two bytes: 0x07 × 256 + 0xE2 = 2018, which fits a short since it is
        // below 32767.
        byte[] bytes = new byte[]{0x07, (byte) 0xE2};
        short result = BytesUtils.byteArrayToShort(bytes);
        Assert.assertEquals(2018, result);
    }

    /**
     * 测试  short 转 2字节 byte 数组
     *
     * @throws Exception
     */
    @Test
    public void testShortToByteArray() throws Exception {
        // Casting 2018 to short keeps its value, and it must come back as 07 E2.
        byte[] bytes = new byte[]{0x07, (byte) 0xE2};
        byte[] result = BytesUtils.shortToByteArray((short) 2018);
        for (int i = 0; i < bytes.length; i++) {
            Assert.assertEquals(bytes[i], result[i]);
        }
    }

    /**
     * byte 数组 转 hex (直接转换)
     */
    @Test
    public void testB2hSrc() throws Exception {
        // Each byte becomes two upper-case digits, with the leading zero kept for 0x00, joined by
        // one space and with no space at either end.
        byte[] src = new byte[]{0x00, 0x2A, 0x2B, 0x33};
        String hex_test = "00 2A 2B 33";
        String hex_result = BytesUtils.b2h(src);
        System.out.println("hex test   = " + hex_test);
        System.out.println("hex result = " + hex_result);
        Assert.assertEquals(hex_result, hex_test);

        // With no arguments the varargs array is empty, and an empty input must give null, not an
        // empty string.
        String hex_result2 = BytesUtils.b2h();
        Assert.assertNull(hex_result2);

        hex_result2 = BytesUtils.b2h();
        Assert.assertNull(hex_result2);
    }

    /**
     * byte 转 hex (指定分割符)
     */
    @Test
    public void testB2hForSplitSrc() throws Exception {
        // The separator argument replaces the space, so the same bytes give 00-2A-2B-33.
        byte[] src = new byte[]{0x00, 0x2A, 0x2B, 0x33};
        String hex_test = "00-2A-2B-33";
        String hex_result = BytesUtils.b2h("-", src);
        System.out.println("hex test   = " + hex_test);
        System.out.println("hex result = " + hex_result);
        Assert.assertEquals(hex_result, hex_test);

        // An empty array gives null here too, whatever the separator.
        String hex_result2 = BytesUtils.b2h("-", new byte[]{});
        Assert.assertNull(hex_result2);

        hex_result2 = BytesUtils.b2h("-", new byte[]{});
        Assert.assertNull(hex_result2);
    }

    /**
     * hex 转 byte
     */
    @Test
    public void testH2b() throws Exception {
        // Every case below is compared with these five bytes; Arrays.toString prints 0xFF as -1,
        // so "ff" must parse to the byte -1 and lower-case digits must be accepted.
        byte[] test1 = new byte[]{0x00, 0x2A, 0x33, 0x6B, (byte) 0xFF};
        System.out.println("=============================================");
        System.out.println("test = " + Arrays.toString(test1));
        System.out.println("---------------------------------------------");
        // 去空格
        String hex1 = "002A336bff";
        System.out.println("hex1 = " + Arrays.toString(BytesUtils.h2b(hex1, null)));
        System.out.println("hex1 = " + Arrays.toString(BytesUtils.h2b(hex1, "")));
        System.out.println("hex1 = " + Arrays.toString(BytesUtils.h2b(hex1, " ")));
        System.out.println("hex1 = " + Arrays.toString(BytesUtils.h2b(hex1, "-")));

        // A null and an empty separator both mean "drop spaces and pair the digits", so the ten
        // digits give 00 2A 33 6b ff.
        Assert.assertTrue(Arrays.equals(test1,BytesUtils.h2b(hex1, null)));
        Assert.assertTrue(Arrays.equals(test1,BytesUtils.h2b(hex1, "")));
        // With a space separator the whole string is one ten-digit piece, not two digits, so it
        // fails.
        Assert.assertNull(BytesUtils.h2b(hex1, " "));
        Assert.assertNull(BytesUtils.h2b(hex1, "-"));

        System.out.println("---------------------------------------------");

        // 去空格, 所有双字节都存在空格
        String hex2 = " 002 A33 6bff ";
        System.out.println("hex2 = " + Arrays.toString(BytesUtils.h2b(hex2, null)));
        System.out.println("hex2 = " + Arrays.toString(BytesUtils.h2b(hex2, "")));
        System.out.println("hex2 = " + Arrays.toString(BytesUtils.h2b(hex2, " ")));
        System.out.println("hex2 = " + Arrays.toString(BytesUtils.h2b(hex2, "-")));

        // Spaces inside a byte, such as "002 A33", are dropped before pairing, so splitting at odd
        // places does no harm here.
        Assert.assertTrue(Arrays.equals(test1,BytesUtils.h2b(hex2, null)));
        Assert.assertTrue(Arrays.equals(test1,BytesUtils.h2b(hex2, "")));
        // Split at spaces, pieces such as "002" and "A33" are not two digits long, so this fails.
        Assert.assertNull(BytesUtils.h2b(hex2, " "));
        Assert.assertNull(BytesUtils.h2b(hex2, "-"));

        System.out.println("---------------------------------------------");

        // 用空格连接
        String hex3 = "00 2A 33 6b ff";
        System.out.println("hex3 = " + Arrays.toString(BytesUtils.h2b(hex3, null)));
        System.out.println("hex3 = " + Arrays.toString(BytesUtils.h2b(hex3, "")));
        System.out.println("hex3 = " + Arrays.toString(BytesUtils.h2b(hex3, " ")));
        System.out.println("hex3 = " + Arrays.toString(BytesUtils.h2b(hex3, "-")));

        Assert.assertTrue(Arrays.equals(test1,BytesUtils.h2b(hex3, null)));
        Assert.assertTrue(Arrays.equals(test1,BytesUtils.h2b(hex3, "")));
        // This is the one string here where the space separator succeeds: every piece between
        // spaces is exactly two digits.
        Assert.assertTrue(Arrays.equals(test1,BytesUtils.h2b(hex3, " ")));
        // The string has no "-", so with that separator it stays one long piece and fails.
        Assert.assertNull(BytesUtils.h2b(hex3, "-"));

        System.out.println("---------------------------------------------");

        // 头尾都存在空格
        String hex4 = " 00 2A 33 6b ff ";
        System.out.println("hex4 = " + Arrays.toString(BytesUtils.h2b(hex4, null)));
        System.out.println("hex4 = " + Arrays.toString(BytesUtils.h2b(hex4, "")));
        System.out.println("hex4 = " + Arrays.toString(BytesUtils.h2b(hex4, " ")));
        System.out.println("hex4 = " + Arrays.toString(BytesUtils.h2b(hex4, "-")));

        Assert.assertTrue(Arrays.equals(test1,BytesUtils.h2b(hex4, null)));
        Assert.assertTrue(Arrays.equals(test1,BytesUtils.h2b(hex4, "")));
        // A leading and a trailing space are not allowed with a space separator, even though every
        // byte inside has two digits.
        Assert.assertNull(BytesUtils.h2b(hex4, " "));
        Assert.assertNull(BytesUtils.h2b(hex4, "-"));

        System.out.println("---------------------------------------------");

        // 异常, 存在奇数个hex, 无法转换
        String hex5 = " 00 2A 33 6b ff a ";
        System.out.println("hex5 = " + Arrays.toString(BytesUtils.h2b(hex5, null)));
        System.out.println("hex5 = " + Arrays.toString(BytesUtils.h2b(hex5, "")));
        System.out.println("hex5 = " + Arrays.toString(BytesUtils.h2b(hex5, " ")));
        System.out.println("hex5 = " + Arrays.toString(BytesUtils.h2b(hex5, "-")));

        // Dropping spaces leaves eleven digits; with no partner for the last "a", every separator
        // must give null.
        Assert.assertNull(BytesUtils.h2b(hex5, null));
        Assert.assertNull(BytesUtils.h2b(hex5, ""));
        Assert.assertNull(BytesUtils.h2b(hex5, " "));
        Assert.assertNull(BytesUtils.h2b(hex5, "-"));

        System.out.println("---------------------------------------------");

        // 以-连接
        String hex6 = "00-2A-33-6b-ff";
        System.out.println("hex6 = " + Arrays.toString(BytesUtils.h2b(hex6, null)));
        System.out.println("hex6 = " + Arrays.toString(BytesUtils.h2b(hex6, "")));
        System.out.println("hex6 = " + Arrays.toString(BytesUtils.h2b(hex6, " ")));
        System.out.println("hex6 = " + Arrays.toString(BytesUtils.h2b(hex6, "-")));

        // Without the "-" separator the dashes stay in the string and are not hex digits, so the
        // parse fails.
        Assert.assertNull(BytesUtils.h2b(hex6, null));
        Assert.assertNull(BytesUtils.h2b(hex6, ""));
        Assert.assertNull(BytesUtils.h2b(hex6, " "));
        // With "-" as separator the five two-digit pieces give the expected bytes.
        Assert.assertTrue(Arrays.equals(test1,BytesUtils.h2b(hex6, "-")));

        System.out.println("---------------------------------------------");

        // 有空格且以-连接，无法转换
        String hex7 = " 00-2A-33-6b-ff ";
        System.out.println("hex7 = " + Arrays.toString(BytesUtils.h2b(hex7, null)));
        System.out.println("hex7 = " + Arrays.toString(BytesUtils.h2b(hex7, "")));
        System.out.println("hex7 = " + Arrays.toString(BytesUtils.h2b(hex7, " ")));
        System.out.println("hex7 = " + Arrays.toString(BytesUtils.h2b(hex7, "-")));

        // The outer spaces are not removed when "-" is the separator, and the dashes block the
        // other modes, so every mode fails.
        Assert.assertNull(BytesUtils.h2b(hex7, null));
        Assert.assertNull(BytesUtils.h2b(hex7, ""));
        Assert.assertNull(BytesUtils.h2b(hex7, " "));
        Assert.assertNull(BytesUtils.h2b(hex7, "-"));

        System.out.println("---------------------------------------------");

        // 头尾都有-
        String hex8 = "-00-2A-33-6b-ff-";
        System.out.println("hex8 = " + Arrays.toString(BytesUtils.h2b(hex8, null)));
        System.out.println("hex8 = " + Arrays.toString(BytesUtils.h2b(hex8, "")));
        System.out.println("hex8 = " + Arrays.toString(BytesUtils.h2b(hex8, " ")));
        System.out.println("hex8 = " + Arrays.toString(BytesUtils.h2b(hex8, "-")));

        // A leading and a trailing "-" are rejected just as leading and trailing spaces are.
        Assert.assertNull(BytesUtils.h2b(hex8, null));
        Assert.assertNull(BytesUtils.h2b(hex8, ""));
        Assert.assertNull(BytesUtils.h2b(hex8, " "));
        Assert.assertNull(BytesUtils.h2b(hex8, "-"));

        System.out.println("---------------------------------------------");

        // 非完整字节 0x00, 无法识别成功
        String hex9 = " 0 2A 33 6b ff ";
        System.out.println("hex9 = " + Arrays.toString(BytesUtils.h2b(hex9, null)));
        System.out.println("hex9 = " + Arrays.toString(BytesUtils.h2b(hex9, "")));
        System.out.println("hex9 = " + Arrays.toString(BytesUtils.h2b(hex9, " ")));
        System.out.println("hex9 = " + Arrays.toString(BytesUtils.h2b(hex9, "-")));

        // "0" is a single digit: with spaces dropped nine digits remain, an odd count, and with a
        // space separator the piece "0" is too short.
        Assert.assertNull(BytesUtils.h2b(hex9, null));
        Assert.assertNull(BytesUtils.h2b(hex9, ""));
        Assert.assertNull(BytesUtils.h2b(hex9, " "));
        Assert.assertNull(BytesUtils.h2b(hex9, "-"));

        System.out.println("---------------------------------------------");

        // 非16进制数
        String hex10 = "asfasfdwefhkafbhjkghagfsdwerfCA";
        System.out.println("hex10 = " + Arrays.toString(BytesUtils.h2b(hex10, null)));
        System.out.println("hex10 = " + Arrays.toString(BytesUtils.h2b(hex10, "")));
        System.out.println("hex10 = " + Arrays.toString(BytesUtils.h2b(hex10, " ")));
        System.out.println("hex10 = " + Arrays.toString(BytesUtils.h2b(hex10, "-")));

        // Letters such as "s", "w" and "h" are not hex digits, so no separator can make this
        // string parse.
        Assert.assertNull(BytesUtils.h2b(hex10, null));
        Assert.assertNull(BytesUtils.h2b(hex10, ""));
        Assert.assertNull(BytesUtils.h2b(hex10, " "));
        Assert.assertNull(BytesUtils.h2b(hex10, "-"));
        System.out.println("=============================================");
    }
}
