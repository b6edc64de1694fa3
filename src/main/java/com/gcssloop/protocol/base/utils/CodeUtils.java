/*
 * Hands out frame codes from one shared atomic counter, so concurrent callers get distinct values.
 * When the counter wraps around to 0 after overflow, the next value is taken instead, so 0 is
 * never returned.
 */
package com.gcssloop.protocol.base.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 帧编号生成工具, 每次返回一个新的非零编号 (客户端根据编号匹配请求与回复)
 */
public class CodeUtils {
    private static final AtomicInteger sCode = new AtomicInteger();

    public static int getCode() {
        int code = sCode.incrementAndGet();
        return 0 != code ? code : sCode.incrementAndGet();
    }
}
