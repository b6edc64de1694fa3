/*
 * Splits the inbound byte stream into frames delimited by Packet.HEAD and Packet.TAIL, then
 * unescapes and validates each one. The type, code and payload of each valid frame go to the
 * subclass's decodeData. The scan runs over a NIO view of the readable bytes, and the ByteBuf
 * reader index moves only once a whole frame has been seen, so a frame without its tail stays
 * buffered. Frames that are too short, fail the CRC or have an inconsistent length are dropped
 * after being consumed.
 */
package com.gcssloop.protocol.base.codec;

import com.gcssloop.protocol.base.packet.Packet;
import com.gcssloop.protocol.base.utils.BytesUtils;
import com.gcssloop.protocol.base.utils.CRCUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.reactivex.annotations.Nullable;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class BaseTCPFrameDecoder extends ByteToMessageDecoder {
    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf in, List<Object> list) throws Exception {
        //这里不需要解码成对象,只需要解析出数据包,再由Packet子类解码数据即可
        ByteBuffer buffer = in.nioBuffer();

        //创建一个和接收到的数据一样长的ByteBuffer
        ByteBuffer frame = ByteBuffer.allocate(buffer.limit());

        byte temp;
        // Tracks how far the reader index has already been moved, so each skip covers only the
        // bytes since the previous frame, including any junk before its head.
        int skipped = 0; // 已经从 ByteBuf 中跳过的字节数

        //循环遍历所有数据,找到数据帧
        while (buffer.position() < buffer.limit()) {
            temp = (byte) (buffer.get() & 0xff);

            if (temp == Packet.HEAD) { // 找到帧头
                frame.clear();
                //查看是否有帧尾
                while (buffer.position() < buffer.limit()) {
                    temp = (byte) (buffer.get() & 0xff);

                    if (temp == Packet.TAIL) { // 找到帧尾
                        break;
                    } else { // 不断的向帧中添加内容
                        frame.put(temp);
                    }
                }
                // The scan reached the end of the buffer without a tail, so nothing is skipped and
                // the partial frame is scanned again once more bytes arrive.
                if (temp != Packet.TAIL) { // 没找到帧尾,退出等待下一次.
                    return;
                }

                // 设置readIndex
                in.skipBytes(buffer.position() - skipped); //让ByteBuf中的readIndex向后移动
                skipped = buffer.position();

                byte[] raw = new byte[frame.position()];
                frame.flip();
                frame.get(raw);
                // Compact puts the position back at 0, so the unescaped bytes overwrite the
                // escaped ones from the start.
                frame.compact();

                byte[] content = Packet.revert(raw);

                frame.put(content);

                // frameType(1byte) + frameCode(4byte) + data_len(4byte) + CRC(2byte) = 11byte
                // 帧内除去data数据的字节数
                if (frame.position() < 11) {
                    System.out.println("frame length too short!");
                    return;
                }

                if (!checkCRC(content)) {
                    System.out.println("CRC check error!");
                    return;
                }

                //关闭写模式
                System.out.println(BytesUtils.b2h(content));
                frame.flip();

                byte frame_type = frame.get();
                int frame_code = frame.getInt();
                int data_len = frame.getInt();

                // Example: a 3-byte payload needs 1+4+4+3+2 = 14 bytes; the 2 CRC bytes stay
                // unread after the payload.
                int need_len = data_len + 11;
                if (frame.limit() != need_len) {
                    System.out.println("frame length error，real length = " + frame.limit() + ", but need length = " + need_len);
                    return;
                }

                byte[] frame_data = new byte[data_len];
                frame.get(frame_data);

                Packet packet = decodeData(frame_type, frame_code, frame_data);
                if (null != packet) {
                    list.add(packet);
                }
            }
        }
    }

    @Nullable
    public abstract Packet decodeData(byte frameType, int frameCode, byte[] frameData);

    /**
     * Compares the CRC over all but the last two bytes with those two bytes read as a short;
     * callers must pass at least two bytes, which decode ensures through its 11-byte check.
     */
    public static boolean checkCRC(byte[] content) {
        short crc_result = CRCUtils.getCRC(content, 0, content.length - 2); // 计算出CRC
        byte[] crc_raw = new byte[2];
        System.arraycopy(content, content.length - 2, crc_raw, 0, 2); // 把CRC数据提取出来
        short crc_short = BytesUtils.byteArrayToShort(crc_raw);
        return crc_result == crc_short; // 检查CRC是否正确
    }
}
