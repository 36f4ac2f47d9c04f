// Stand-in for LiteHttp 3's com.litesuits.http.exception.HttpNetException: no network, or the connection failed.
package com.litesuits.http.exception;

public class HttpNetException extends HttpException {
    private final NetException type;

    public HttpNetException(NetException type, Throwable cause) {
        super(type.chiReason, cause);
        this.type = type;
    }

    public NetException getExceptionType() {
        return type;
    }
}
