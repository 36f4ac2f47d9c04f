// Stand-in for LiteHttp 3's com.litesuits.http.exception.NetException: kinds of network failure.
package com.litesuits.http.exception;

public enum NetException {
    NetworkNotAvailable("网络不可用"),
    NetworkError("网络连接异常");

    public final String chiReason;

    NetException(String chiReason) {
        this.chiReason = chiReason;
    }
}
