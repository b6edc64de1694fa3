package com.gcssloop.protocol.client;

import com.gcssloop.protocol.base.iinterface.Filter;
import com.gcssloop.protocol.base.packet.G22Packet;
import com.gcssloop.protocol.base.packet.G33Packet;
import com.gcssloop.protocol.base.packet.GContentPacket;
import com.gcssloop.protocol.base.packet.Packet;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeoutException;

/**
 * Thin wrapper around the C0DEService singleton.
 */
public class C0DEApi {
    C0DEService mService = C0DEService.getInstance();

    /**
     * 开启服务 (设置超时时间与心跳间隔参考 {@link C0DEService})
     *
     * @param host server ip
     * @param port server port
     */
    public void startServerSync(String host, int port) {
        // An already connected service is left as it is, even when host or port differ.
        if (mService.isConnected()) return;
        mService.init(host, port);
        mService.startSync();
    }

    /**
     * 停止服务
     */
    public void stopServerSync() {
        mService.stopSync();
    }

    /**
     * 发送数据包.
     * 一般情况下应该通过 {@link C0DEApi#sendPacket(Packet, Filter)} 方法统一过滤,
     * 这样可以自动匹配到服务器所回复的数据, 并且可以返回 Rx 链, 如同正规的网络请求一样.
     *
     * @param packet 数据包内容
     */
    public void sendPacket(Packet packet) {
        mService.sendPacket(packet);
    }

    /**
     * 发送数据包,并等待返回与之对应的结果数据包
     *
     * @param packet 发送的包
     * @param filter 过滤器, 用于过滤接收到的数据包, 查看接收到的数据包是不是与之对应.
     * @param <T>    T 为通过过滤器中指定的类型
     * @return 返回范型对应的 Observable 对象
     */
    public <T extends Packet> Observable<T> sendPacket(Packet packet, Filter filter) {
        // Nothing is sent until subscription; the send and the blocking wait then run on an io
        // thread.
        return Observable.<T>create(emitter -> {
            mService.sendPacket(packet);
            // Blocks for up to the service's read timeout; null means no accepted packet arrived.
            Packet temp = mService.getFilterPacket(filter);
            if (null != temp) {
                // The cast is unchecked, so the filter must accept only packets of type T.
                emitter.onNext((T) temp);
                emitter.onComplete();
            } else {
                emitter.onError(new TimeoutException("timeout!")); // 发送超时
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sample
     *
     * @param g22 发送的包
     * @return Observable 对象
     */
    public Observable<G33Packet> g2233(G22Packet g22) {
        // Replies are matched by type and by the same code as the request.
        return sendPacket(g22, ack -> ack instanceof G33Packet && ack.getCode() == g22.getCode());
    }

    /**
     * Sample
     *
     * @param content 发送的包
     * @return Observable 对象
     */
    public Observable<GContentPacket> gContent(GContentPacket content) {
        return sendPacket(content, ack -> ack instanceof GContentPacket && ack.getCode() == content.getCode());
    }

}
