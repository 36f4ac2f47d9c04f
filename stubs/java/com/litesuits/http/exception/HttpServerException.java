// Stand-in for LiteHttp 3's com.litesuits.http.exception.HttpServerException: the server answered with an error status.
package com.litesuits.http.exception;

import com.litesuits.http.data.e;

public class HttpServerException extends HttpException {
    private final ServerException type;
    private final e status;

    public HttpServerException(ServerException type, e status) {
        super(type.chiReason + " " + status, null);
        this.type = type;
        this.status = status;
    }

    public ServerException getExceptionType() {
        return type;
    }

    public e getHttpStatus() {
        return status;
    }
}
