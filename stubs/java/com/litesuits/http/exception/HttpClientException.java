// Stand-in for LiteHttp 3's com.litesuits.http.exception.HttpClientException: the request could not be made.
package com.litesuits.http.exception;

public class HttpClientException extends HttpException {
    private final ClientException type = ClientException.SomeOtherException;

    public HttpClientException(Throwable cause) {
        super(ClientException.SomeOtherException.chiReason, cause);
    }

    public ClientException getExceptionType() {
        return type;
    }
}
