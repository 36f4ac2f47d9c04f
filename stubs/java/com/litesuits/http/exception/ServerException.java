// Stand-in for LiteHttp 3's com.litesuits.http.exception.ServerException: kinds of server failure.
package com.litesuits.http.exception;

public enum ServerException {
    ServerInnerError("服务器内部错误"),
    ServerRejectClient("服务器拒绝了请求");

    public final String chiReason;

    ServerException(String chiReason) {
        this.chiReason = chiReason;
    }
}
