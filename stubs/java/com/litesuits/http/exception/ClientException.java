// Stand-in for LiteHttp 3's com.litesuits.http.exception.ClientException: kinds of client failure.
package com.litesuits.http.exception;

public enum ClientException {
    SomeOtherException("客户端发生异常");

    public final String chiReason;

    ClientException(String chiReason) {
        this.chiReason = chiReason;
    }
}
