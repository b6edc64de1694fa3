/*
 * Predicate that picks a reply from the receive queue; it may be handed null.
 */
package com.gcssloop.protocol.base.iinterface;

import com.gcssloop.protocol.base.packet.Packet;

public interface Filter {
    /**
     * 判断是否接收这种类型的数据格式
     */
    boolean accept(Packet packet);
}
