// Stand-in for LiteHttp 3's com.litesuits.http.exception.HttpException: a failed request, handed to the listener.
package com.litesuits.http.exception;

public abstract class HttpException extends Exception {
    private boolean handled;

    protected HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
